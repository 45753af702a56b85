package com.cisco.cti.protocol;

/**
 * Confirms CallStopAnnouncementRequest.
 */
public class CallStopAnnouncementResponse extends Response
{
    /**
     * No fields of its own; only the sequence number reaches Response.
     */
    public CallStopAnnouncementResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
