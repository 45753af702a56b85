package com.cisco.cti.protocol;

/**
 * Confirms LineDisconnectPersistentCallRequest.
 */
public class LineDisconnectPersistentCallResponse extends Response
{
    /**
     * Carries nothing beyond the sequence number handed to Response.
     */
    public LineDisconnectPersistentCallResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
