package com.cisco.cti.util;

/**
 * A condition that counts its signals: a caller waits for a number of them, or for a cause that
 * ends the wait early. The cause stays INITIAL_CAUSE until a failure sets one.
 */
public class CountedCondition
{
    public static final int INITIAL_CAUSE = -1;

    private int count = 0;
    private int cause = INITIAL_CAUSE;

    public synchronized void signal()
    {
        count++;
        notifyAll();
    }

    /** Signals a failure: its cause ends any wait. */
    public synchronized void signal(int cause)
    {
        // A cause equal to INITIAL_CAUSE ends no wait; once another cause is set, every later wait
        // returns at once.
        this.cause = cause;
        count++;
        notifyAll();
    }

    /** The number of signals so far. */
    public synchronized int test()
    {
        return count;
    }

    public synchronized int getCause()
    {
        return cause;
    }

    /** Waits up to timeout milliseconds for count signals or a failure cause. */
    public synchronized void waitForCount(int n, long timeout)
    {
        // Returns nothing, so check test() and getCause() afterwards, since a timeout, an
        // interrupt or a failure also end the wait. For example, waitForCount(2, 500) after one
        // signal waits up to 500 ms for another.
        final long end = System.currentTimeMillis() + timeout;
        while (count < n && cause == INITIAL_CAUSE)
        {
            final long left = end - System.currentTimeMillis();
            if (left <= 0)
                return;
            try
            {
                wait(left);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }
}
