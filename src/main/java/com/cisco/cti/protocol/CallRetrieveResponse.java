package com.cisco.cti.protocol;

/**
 * Confirms CallRetrieveRequest.
 */
public class CallRetrieveResponse extends Response
{
    /**
     * Carries nothing beyond the sequence number handed to Response.
     */
    public CallRetrieveResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
