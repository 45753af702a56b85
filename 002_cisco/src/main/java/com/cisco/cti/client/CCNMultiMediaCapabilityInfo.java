package com.cisco.cti.client;

/**
 * What a device can do for video: its capability, telepresence info and screen count.
 */
public final class CCNMultiMediaCapabilityInfo
{
    private final int videoCapability;
    private final int telepresenceInfo;
    private final int screenCount;

    public CCNMultiMediaCapabilityInfo(int videoCapability, int telepresenceInfo, int screenCount)
    {
        this.videoCapability = videoCapability;
        this.telepresenceInfo = telepresenceInfo;
        this.screenCount = screenCount;
    }

    public int getVideoCapability()
    {
        return videoCapability;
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
