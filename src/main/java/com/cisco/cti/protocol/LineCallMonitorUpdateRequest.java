package com.cisco.cti.protocol;

/**
 * Changes the monitoring mode of a call.
 */
public class LineCallMonitorUpdateRequest extends CallRequest
{
    public int monitorMode;
    public int toneDirection;

    /**
     * monitorMode and toneDirection are adjacent ints; a swapped pair compiles and is stored
     * unchecked.
     */
    public LineCallMonitorUpdateRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int monitorMode, int toneDirection)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.monitorMode = monitorMode;
        this.toneDirection = toneDirection;
    }
}
