package com.cisco.cti.protocol;

/**
 * Confirms LineStartAnnouncementRequest.
 */
public class LineStartAnnouncementResponse extends Response
{
    /**
     * Declares no fields; the frame carries only what Response declares.
     */
    public LineStartAnnouncementResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
