package com.cisco.cti.protocol;

/**
 * Hunt list status of a call on a line.
 */
public class LineHuntCallStatusEvent extends LineEvent
{
    /**
     * A line event that also names a call leg, which LineEvent itself does not.
     */
    public int callCallManagerID;
    public int callLegID;
    public String huntPilotNumber;
    public String huntPilotPartition;
    public int huntStatus;
}
