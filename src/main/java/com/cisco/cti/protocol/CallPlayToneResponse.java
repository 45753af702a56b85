package com.cisco.cti.protocol;

/**
 * Confirms CallPlayToneRequest.
 */
public class CallPlayToneResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallPlayToneResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
