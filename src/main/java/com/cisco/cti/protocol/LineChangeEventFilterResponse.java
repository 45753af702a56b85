package com.cisco.cti.protocol;

/**
 * Confirms LineChangeEventFilterRequest.
 */
public class LineChangeEventFilterResponse extends Response
{
    /**
     * Carries nothing beyond the sequence number handed to Response.
     */
    public LineChangeEventFilterResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
