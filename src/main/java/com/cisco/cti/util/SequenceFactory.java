package com.cisco.cti.util;

/**
 * Hands out increasing numbers, one per call, from any thread.
 */
public final class SequenceFactory
{
    private int next;

    public SequenceFactory()
    {
        this(1);
    }

    public SequenceFactory(int start)
    {
        next = start;
    }

    public synchronized int getSequenceNumber()
    {
        // After Integer.MAX_VALUE the next number wraps to Integer.MIN_VALUE.
        return next++;
    }
}
