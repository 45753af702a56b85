package com.cisco.cti.client.implementation;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The provider's open calls by call handle.
 */
final class CallMap
{
    /**
     * Keys are handles compared on all four fields, so the same call may be stored under several
     * handles.
     */
    private final Hashtable calls = new Hashtable();

    final Call get(CallHandle handle)
    {
        return (Call) calls.get(handle);
    }

    final void put(Call call, CallHandle handle)
    {
        // A later put under an equal handle replaces the call stored before.
        calls.put(handle, call);
    }

    /**
     * Removes every handle mapped to this very call object, compared by identity rather than
     * equals.
     */
    final synchronized void remove(Call call)
    {
        for (Enumeration e = calls.keys(); e.hasMoreElements();)
        {
            final Object key = e.nextElement();
            if (calls.get(key) == call)
                calls.remove(key);
        }
    }

    final Enumeration elements()
    {
        return calls.elements();
    }

    final boolean isEmpty()
    {
        return calls.isEmpty();
    }
}
