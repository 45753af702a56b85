package com.cisco.cti.protocol;

/**
 * Confirms LineStartMonitorRequest.
 */
public class LineStartMonitorResponse extends Response
{
    /**
     * Declares no fields; the frame carries only what Response declares.
     */
    public LineStartMonitorResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
