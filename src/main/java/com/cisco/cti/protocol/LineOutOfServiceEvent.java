package com.cisco.cti.protocol;

/**
 * The line is out of service.
 */
public class LineOutOfServiceEvent extends LineEvent
{
    /**
     * Sent after LineEvent's fields; decoding fills it through the default constructor.
     */
    public int reason;
}
