package com.cisco.cti.protocol;

/**
 * A call leg appeared on a line.
 */
public class NewCallEvent extends LineEvent
{
    public int callCallManagerID;
    public int callLegID;
}
