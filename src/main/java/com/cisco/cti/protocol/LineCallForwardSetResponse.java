package com.cisco.cti.protocol;

/**
 * Confirms LineCallForwardSetRequest.
 */
public class LineCallForwardSetResponse extends Response
{
    /**
     * Carries nothing beyond the sequence number handed to Response.
     */
    public LineCallForwardSetResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
