package com.cisco.cti.protocol;

/**
 * Confirms CallDialRequest.
 */
public class CallDialResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallDialResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
