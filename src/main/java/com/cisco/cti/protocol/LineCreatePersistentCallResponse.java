package com.cisco.cti.protocol;

/**
 * Confirms LineCreatePersistentCallRequest.
 */
public class LineCreatePersistentCallResponse extends Response
{
    /**
     * Returns no call-leg pair, unlike LineConnectResponse.
     */
    public LineCreatePersistentCallResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
