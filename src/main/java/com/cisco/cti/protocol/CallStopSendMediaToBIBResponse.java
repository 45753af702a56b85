package com.cisco.cti.protocol;

/**
 * Confirms CallStopSendMediaToBIBRequest.
 */
public class CallStopSendMediaToBIBResponse extends Response
{
    /**
     * No fields of its own; only the sequence number reaches Response.
     */
    public CallStopSendMediaToBIBResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
