package com.cisco.cti.protocol;

/**
 * The parts of a device that change only with its configuration.
 */
public class DeviceInfoStatic
{
    /**
     * deviceId is spelled differently here from deviceID in DeviceInfo.
     */
    public int deviceType;
    public int deviceId;
    public int protocol;
    public String deviceTypeName;
    public int specialDeviceCapabilities;
    public boolean visitingDevice;
}
