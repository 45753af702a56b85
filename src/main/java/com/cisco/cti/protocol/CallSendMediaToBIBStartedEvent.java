package com.cisco.cti.protocol;

/**
 * Media goes to the built-in bridge.
 */
public class CallSendMediaToBIBStartedEvent extends CallEvent
{
}
