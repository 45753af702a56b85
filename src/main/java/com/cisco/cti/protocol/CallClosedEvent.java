package com.cisco.cti.protocol;

/**
 * A call leg is gone.
 */
public class CallClosedEvent extends CallEvent
{
    /**
     * The one field beyond the call-leg ids from CallEvent.
     */
    public int reason;
}
