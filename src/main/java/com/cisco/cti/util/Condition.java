package com.cisco.cti.util;

/**
 * A flag that is set once and can be waited for.
 */
public final class Condition
{
    private boolean value = false;

    public synchronized void set()
    {
        value = true;
        notifyAll();
    }

    public synchronized boolean test()
    {
        return value;
    }

    /** Waits up to timeout milliseconds (0 = no wait) and returns whether the flag is set. */
    public synchronized boolean waitTrue(long timeout)
    {
        final long end = System.currentTimeMillis() + timeout;
        long left = timeout;
        // Recomputes left after each wake, as wait may return early; a timeout of 0 or less never
        // waits.
        while (!value && left > 0)
        {
            try
            {
                wait(left);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the wait; the flag's value at that moment is still returned.
                break;
            }
            left = end - System.currentTimeMillis();
        }
        return value;
    }
}
