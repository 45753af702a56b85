package com.cisco.cti.protocol;

/**
 * Confirms ProviderDeviceDeAcquireRequest.
 */
public class ProviderDeviceDeAcquireResponse extends Response
{
    /**
     * Carries no reason; ProviderDeviceDeAcquiredEvent is the message with a reason.
     */
    public ProviderDeviceDeAcquireResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
