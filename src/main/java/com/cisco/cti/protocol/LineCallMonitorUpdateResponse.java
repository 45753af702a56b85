package com.cisco.cti.protocol;

/**
 * Confirms LineCallMonitorUpdateRequest.
 */
public class LineCallMonitorUpdateResponse extends Response
{
    /**
     * No fields of its own; only the sequence number reaches Response.
     */
    public LineCallMonitorUpdateResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
