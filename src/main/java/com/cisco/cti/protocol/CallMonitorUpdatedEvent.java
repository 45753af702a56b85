package com.cisco.cti.protocol;

/**
 * The monitoring mode changed.
 */
public class CallMonitorUpdatedEvent extends CallEvent
{
    /**
     * Carries the mode and the tone direction that are now in effect.
     */
    public int activeMonitorMode;
    public int activeToneDirection;
}
