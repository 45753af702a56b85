package com.cisco.cti.protocol;

/**
 * A held call reverted to the line.
 */
public class CallHoldReversionEvent extends CallEvent
{
}
