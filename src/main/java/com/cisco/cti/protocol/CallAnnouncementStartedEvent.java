package com.cisco.cti.protocol;

/**
 * An announcement started.
 */
public class CallAnnouncementStartedEvent extends CallEvent
{
    /**
     * A text id, the only field beyond the inherited call-leg ids.
     */
    public String announcementID;
}
