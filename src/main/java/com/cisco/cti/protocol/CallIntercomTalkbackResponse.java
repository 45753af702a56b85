package com.cisco.cti.protocol;

/**
 * Confirms CallIntercomTalkbackRequest.
 */
public class CallIntercomTalkbackResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallIntercomTalkbackResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
