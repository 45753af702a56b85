package com.cisco.cti.protocol;

/**
 * Confirms CallJoinRequest.
 */
public class CallJoinResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallJoinResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
