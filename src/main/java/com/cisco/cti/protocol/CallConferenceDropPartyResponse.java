package com.cisco.cti.protocol;

/**
 * Confirms CallConferenceDropPartyRequest.
 */
public class CallConferenceDropPartyResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallConferenceDropPartyResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
