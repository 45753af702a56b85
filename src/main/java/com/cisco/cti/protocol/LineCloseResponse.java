package com.cisco.cti.protocol;

/**
 * Confirms LineCloseRequest.
 */
public class LineCloseResponse extends Response
{
    /**
     * No fields of its own; only the sequence number reaches Response.
     */
    public LineCloseResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
