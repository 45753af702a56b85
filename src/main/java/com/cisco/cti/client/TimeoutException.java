package com.cisco.cti.client;

/**
 * No response came within the request time-out.
 */
public class TimeoutException extends CCNException
{
    public static final int TIMEOUT = -1932787710;

    public TimeoutException()
    {
        // Always carries TIMEOUT and the same fixed description. There is no other constructor.
        super(TIMEOUT, "request timed out");
    }
}
