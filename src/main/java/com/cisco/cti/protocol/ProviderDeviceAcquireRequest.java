package com.cisco.cti.protocol;

/**
 * Takes a device into the provider's control.
 */
public class ProviderDeviceAcquireRequest extends Request
{
    /**
     * ProviderDeviceDeAcquireRequest takes the same name to give the device up.
     */
    public String deviceName;

    public ProviderDeviceAcquireRequest(int sequenceNumber, String deviceName)
    {
        super(sequenceNumber);
        this.deviceName = deviceName;
    }
}
