package com.cisco.cti.protocol;

/**
 * Confirms GetMonitorDNCloseRequest.
 */
public class GetMonitorDNCloseResponse extends Response
{
    /**
     * Carries nothing beyond the sequence number handed to Response.
     */
    public GetMonitorDNCloseResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
