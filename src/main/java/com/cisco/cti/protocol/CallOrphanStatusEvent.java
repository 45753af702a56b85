package com.cisco.cti.protocol;

/**
 * The call lost or regained its controller.
 */
public class CallOrphanStatusEvent extends CallEvent
{
    /**
     * The one field beyond the call-leg ids from CallEvent.
     */
    public int callOrphanStatus;
}
