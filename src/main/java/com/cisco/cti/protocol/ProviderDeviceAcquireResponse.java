package com.cisco.cti.protocol;

/**
 * Confirms ProviderDeviceAcquireRequest.
 */
public class ProviderDeviceAcquireResponse extends Response
{
    /**
     * Success is result 0 in Response; no other data comes back.
     */
    public ProviderDeviceAcquireResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
