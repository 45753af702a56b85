package com.cisco.cti.protocol;

/**
 * Confirms CallCompleteTransferRequest.
 */
public class CallCompleteTransferResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallCompleteTransferResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
