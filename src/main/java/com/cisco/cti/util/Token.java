package com.cisco.cti.util;

/**
 * A one-time token: only the first caller of take() gets it, whichever thread that is.
 */
public final class Token
{
    private boolean taken = false;

    public synchronized boolean take()
    {
        // There is no reset: after the first take(), every call returns false.
        if (taken)
            return false;
        taken = true;
        return true;
    }
}
