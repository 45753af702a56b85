package com.cisco.cti.protocol;

/**
 * Media stopped going to the built-in bridge.
 */
public class CallSendMediaToBIBEndedEvent extends CallEvent
{
    /**
     * No constructor sets it, so an instance reads false until it is filled in.
     */
    public boolean successful;
}
