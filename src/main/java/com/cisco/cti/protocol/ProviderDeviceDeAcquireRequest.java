package com.cisco.cti.protocol;

/**
 * Gives a device up.
 */
public class ProviderDeviceDeAcquireRequest extends Request
{
    /**
     * The same name that was given to ProviderDeviceAcquireRequest for that device.
     */
    public String deviceName;

    public ProviderDeviceDeAcquireRequest(int sequenceNumber, String deviceName)
    {
        super(sequenceNumber);
        this.deviceName = deviceName;
    }
}
