package com.cisco.cti.protocol;

/**
 * Confirms LineSetMessageWaitingRequest.
 */
public class LineSetMessageWaitingResponse extends Response
{
    /**
     * Declares no fields; the frame carries only what Response declares.
     */
    public LineSetMessageWaitingResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
