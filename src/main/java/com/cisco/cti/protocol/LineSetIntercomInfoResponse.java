package com.cisco.cti.protocol;

/**
 * Confirms LineSetIntercomInfoRequest.
 */
public class LineSetIntercomInfoResponse extends Response
{
    /**
     * Declares no fields; the frame carries only what Response declares.
     */
    public LineSetIntercomInfoResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
