package com.cisco.cti.protocol;

/**
 * Confirms CallDisconnectRequest.
 */
public class CallDisconnectResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallDisconnectResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
