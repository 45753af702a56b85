package com.cisco.cti.protocol;

/**
 * Confirms CallStartSendMediaToBIBRequest.
 */
public class CallStartSendMediaToBIBResponse extends Response
{
    /**
     * Carries nothing beyond the sequence number handed to Response.
     */
    public CallStartSendMediaToBIBResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
