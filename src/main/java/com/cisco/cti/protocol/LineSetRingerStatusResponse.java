package com.cisco.cti.protocol;

/**
 * Confirms LineSetRingerStatusRequest.
 */
public class LineSetRingerStatusResponse extends Response
{
    /**
     * Declares no fields; the frame carries only what Response declares.
     */
    public LineSetRingerStatusResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
