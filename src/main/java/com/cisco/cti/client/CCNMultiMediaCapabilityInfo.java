package com.cisco.cti.client;

/**
 * What a device can do for video: its telepresence info and screen count.
 */
public final class CCNMultiMediaCapabilityInfo
{
    private final int telepresenceInfo;
    private final int screenCount;

    /**
     * videoCapability is accepted but not stored.
     */
    public CCNMultiMediaCapabilityInfo(int videoCapability, int telepresenceInfo, int screenCount)
    {
        this.telepresenceInfo = telepresenceInfo;
        this.screenCount = screenCount;
    }

    public int getTelepresenceInfo()
    {
        return telepresenceInfo;
    }

    public int getScreenCount()
    {
        return screenCount;
    }
}
