package com.cisco.cti.protocol;

/**
 * An announcement failed.
 */
public class CallAnnouncementErrorEvent extends CallEvent
{
    /**
     * Its only field beyond the call-leg ids inherited from CallEvent.
     */
    public int errorCode;
}
