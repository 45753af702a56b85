package com.cisco.cti.protocol;

/**
 * Confirms LineUnParkRequest.
 */
public class LineUnParkResponse extends Response
{
    /**
     * Declares no fields; the frame carries only what Response declares.
     */
    public LineUnParkResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
