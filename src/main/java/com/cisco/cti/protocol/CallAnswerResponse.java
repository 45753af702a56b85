package com.cisco.cti.protocol;

/**
 * Confirms CallAnswerRequest.
 */
public class CallAnswerResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallAnswerResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
