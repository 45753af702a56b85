package com.cisco.cti.protocol;

/**
 * Sent by either end when it has sent nothing else for its heartbeat interval.
 */
public class Heartbeat extends Message
{
}
