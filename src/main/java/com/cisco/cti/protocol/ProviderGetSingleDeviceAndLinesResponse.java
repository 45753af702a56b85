package com.cisco.cti.protocol;

/**
 * Confirms ProviderGetSingleDeviceAndLinesRequest.
 */
public class ProviderGetSingleDeviceAndLinesResponse extends Response
{
    /**
     * The device's data comes in a DeviceLineInfoEvent, not here.
     */
    public ProviderGetSingleDeviceAndLinesResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
