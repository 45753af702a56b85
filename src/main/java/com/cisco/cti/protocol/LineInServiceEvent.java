package com.cisco.cti.protocol;

/**
 * The line is in service.
 */
public class LineInServiceEvent extends LineEvent
{
}
