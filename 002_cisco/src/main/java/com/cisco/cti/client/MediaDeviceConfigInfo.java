package com.cisco.cti.client;

/**
 * The configuration of a media device: its type and configured ports.
 */
public final class MediaDeviceConfigInfo
{
    private final int deviceType;
    private final int configuredPorts;

    public MediaDeviceConfigInfo(int deviceType, int configuredPorts)
    {
        this.deviceType = deviceType;
        this.configuredPorts = configuredPorts;
    }

    public int getDeviceType()
    {
        return deviceType;
    }

    public int getConfiguredPorts()
    {
        return configuredPorts;
    }
}
