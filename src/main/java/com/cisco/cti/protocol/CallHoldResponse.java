package com.cisco.cti.protocol;

/**
 * Confirms CallHoldRequest.
 */
public class CallHoldResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallHoldResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
