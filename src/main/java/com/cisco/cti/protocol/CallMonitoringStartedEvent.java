package com.cisco.cti.protocol;

/**
 * Monitoring started.
 */
public class CallMonitoringStartedEvent extends CallEvent
{
    /**
     * Gives the monitoring mode and tone direction at the start.
     */
    public int monitorMode;
    public int activeToneDirection;
}
