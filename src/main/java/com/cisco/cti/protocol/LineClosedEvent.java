package com.cisco.cti.protocol;

/**
 * The line was closed.
 */
public class LineClosedEvent extends LineEvent
{
    /**
     * Raw reason code; nothing in this class interprets it.
     */
    public int reason;
}
