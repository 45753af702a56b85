package com.cisco.cti.protocol;

/**
 * Confirms CallBlindConferenceRequest.
 */
public class CallBlindConferenceResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallBlindConferenceResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
