package com.cisco.cti.protocol;

/**
 * Confirms CallPlayDtmfRequest.
 */
public class CallPlayDtmfResponse extends Response
{
    /**
     * Carries only the sequence number that pairs it with its request.
     */
    public CallPlayDtmfResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
