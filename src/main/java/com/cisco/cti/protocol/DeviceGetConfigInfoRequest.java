package com.cisco.cti.protocol;

/**
 * Asks for a media device's configuration.
 */
public class DeviceGetConfigInfoRequest extends Request
{
    public String deviceName;

    /**
     * Names the device by its name string, not by a numeric handle.
     */
    public DeviceGetConfigInfoRequest(int sequenceNumber, String deviceName)
    {
        super(sequenceNumber);
        this.deviceName = deviceName;
    }
}
