package com.cisco.cti.protocol;

/**
 * The call forwarding of the line changed.
 */
public class LineCallForwardChangedEvent extends LineEvent
{
    /**
     * Null until set; this class does not tell null apart from an empty array.
     */
    public CallForwardInfo[] forwardInfo;
}
