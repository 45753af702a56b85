package com.cisco.cti.client;

/**
 * The configuration of a media device: its type.
 */
public final class MediaDeviceConfigInfo
{
    /**
     * Immutable: the type is set once in the constructor and nothing else is stored.
     */
    private final int deviceType;

    public MediaDeviceConfigInfo(int deviceType, int configuredPorts)
    {
        this.deviceType = deviceType;
    }

    public int getDeviceType()
    {
        return deviceType;
    }
}
