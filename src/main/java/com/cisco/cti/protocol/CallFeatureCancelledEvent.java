package com.cisco.cti.protocol;

/**
 * A feature on the call was cancelled; the consult call stays.
 */
public class CallFeatureCancelledEvent extends CallEvent
{
    /**
     * Names the consult call that stays after the cancel.
     */
    public int consultCallManagerID;
    public int consultCallID;
}
