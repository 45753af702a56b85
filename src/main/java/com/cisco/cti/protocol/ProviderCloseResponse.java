package com.cisco.cti.protocol;

/**
 * Confirms ProviderCloseRequest.
 */
public class ProviderCloseResponse extends Response
{
    /**
     * sequenceNumber must be that of the ProviderCloseRequest it confirms.
     */
    public ProviderCloseResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
