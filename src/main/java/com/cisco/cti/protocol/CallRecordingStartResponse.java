package com.cisco.cti.protocol;

/**
 * Confirms CallRecordingStartRequest.
 */
public class CallRecordingStartResponse extends Response
{
    /**
     * Carries nothing beyond the sequence number handed to Response.
     */
    public CallRecordingStartResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
