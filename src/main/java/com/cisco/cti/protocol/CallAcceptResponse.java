package com.cisco.cti.protocol;

/**
 * Confirms CallAcceptRequest.
 */
public class CallAcceptResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallAcceptResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
