package com.cisco.cti.protocol;

/**
 * Ends the session.
 */
public class ProviderCloseRequest extends Request
{
    /**
     * The matching ProviderCloseResponse carries this same sequence number.
     */
    public ProviderCloseRequest(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
