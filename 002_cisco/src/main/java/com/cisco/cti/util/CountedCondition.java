package com.cisco.cti.util;

/**
 * A condition that call requests of the telephony layer wait on, with the cause it starts with.
 */
public class CountedCondition
{
    public static final int INITIAL_CAUSE = 0;
}
