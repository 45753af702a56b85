package com.cisco.cti.protocol;

/**
 * Confirms CallStopRecordingRequest.
 */
public class CallStopRecordingResponse extends Response
{
    /**
     * Carries nothing beyond the sequence number handed to Response.
     */
    public CallStopRecordingResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
