package com.cisco.cti.protocol;

/**
 * Monitoring ended.
 */
public class CallMonitoringEndedEvent extends CallEvent
{
    /**
     * Both cause and clearType are reported when monitoring ends.
     */
    public int monitorMode;
    public int cause;
    public int clearType;
    public int activeToneDirection;
}
