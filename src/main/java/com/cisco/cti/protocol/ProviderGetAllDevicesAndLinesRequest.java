package com.cisco.cti.protocol;

/**
 * Asks for every device of the user; they follow as DeviceLineInfoEvents.
 */
public class ProviderGetAllDevicesAndLinesRequest extends Request
{
    /**
     * Keep sequenceNumber: ProviderGetAllDevicesAndLinesCompletedEvent.requestId refers back to
     * it.
     */
    public ProviderGetAllDevicesAndLinesRequest(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
