package com.cisco.cti.protocol;

/**
 * The line rings for this call.
 */
public class RingEvent extends CallEvent
{
}
