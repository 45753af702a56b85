package com.cisco.cti.protocol;

/**
 * Asks for one device; it follows as a DeviceLineInfoEvent.
 */
public class ProviderGetSingleDeviceAndLinesRequest extends Request
{
    /**
     * The one device asked for; its DeviceLineInfoEvent comes before
     * ProviderGetSingleDeviceAndLinesCompletedEvent.
     */
    public String deviceName;

    public ProviderGetSingleDeviceAndLinesRequest(int sequenceNumber, String deviceName)
    {
        super(sequenceNumber);
        this.deviceName = deviceName;
    }
}
