package com.cisco.cti.protocol;

/**
 * Confirms CallDirectTransferRequest.
 */
public class CallDirectTransferResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallDirectTransferResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
