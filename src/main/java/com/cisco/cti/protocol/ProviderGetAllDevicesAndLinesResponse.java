package com.cisco.cti.protocol;

/**
 * Confirms ProviderGetAllDevicesAndLinesRequest.
 */
public class ProviderGetAllDevicesAndLinesResponse extends Response
{
    /**
     * Only confirms the request; the devices arrive as separate events.
     */
    public ProviderGetAllDevicesAndLinesResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
