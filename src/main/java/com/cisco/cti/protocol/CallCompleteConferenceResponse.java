package com.cisco.cti.protocol;

/**
 * Confirms CallCompleteConferenceRequest.
 */
public class CallCompleteConferenceResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallCompleteConferenceResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
