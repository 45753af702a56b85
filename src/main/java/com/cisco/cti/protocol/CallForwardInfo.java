package com.cisco.cti.protocol;

/**
 * One call-forward setting of a line: its type (0 = none) and destination.
 */
public class CallForwardInfo
{
    /**
     * 0 means no forwarding is set.
     */
    public int forwardType;
    public String forwardDestination;
}
