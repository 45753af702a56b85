package com.cisco.cti.protocol;

/**
 * Recording failed.
 */
public class CallRecordingFailedEvent extends CallEvent
{
    public int cause;
}
