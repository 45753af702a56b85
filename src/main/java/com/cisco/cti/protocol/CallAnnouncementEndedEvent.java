package com.cisco.cti.protocol;

/**
 * An announcement ended.
 */
public class CallAnnouncementEndedEvent extends CallEvent
{
    /**
     * Two independent fields; nothing here keeps errorCode consistent with success.
     */
    public boolean success;
    public int errorCode;
}
