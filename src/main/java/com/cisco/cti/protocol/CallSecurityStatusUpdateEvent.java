package com.cisco.cti.protocol;

/**
 * The security of a call changed.
 */
public class CallSecurityStatusUpdateEvent extends CallEvent
{
    /**
     * Same name and type as the field in CallStateChangedEvent_V2, stored as a raw int.
     */
    public int overallCallSecurityStatus;
}
