package com.cisco.cti.protocol;

/**
 * Confirms CallRedirectRequest.
 */
public class CallRedirectResponse extends Response
{
    /**
     * No fields of its own; only the sequence number reaches Response.
     */
    public CallRedirectResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
