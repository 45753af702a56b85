package com.cisco.cti.protocol;

/**
 * Recording started.
 */
public class CallRecordingStartedEvent extends CallEvent
{
}
