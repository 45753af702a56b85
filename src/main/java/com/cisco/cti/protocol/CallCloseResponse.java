package com.cisco.cti.protocol;

/**
 * Confirms CallCloseRequest.
 */
public class CallCloseResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallCloseResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
