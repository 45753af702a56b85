package com.cisco.cti.protocol;

/**
 * Confirms LineSetAutoAcceptStatusRequest.
 */
public class LineSetAutoAcceptStatusResponse extends Response
{
    /**
     * Declares no fields; the frame carries only what Response declares.
     */
    public LineSetAutoAcceptStatusResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
