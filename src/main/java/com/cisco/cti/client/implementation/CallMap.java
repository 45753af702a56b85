package com.cisco.cti.client.implementation;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The provider's open calls by call handle.
 */
final class CallMap
{
    private final Hashtable calls = new Hashtable();

    final Call I(CallHandle handle)
    {
        return (Call) calls.get(handle);
    }

    final void I(Call call, CallHandle handle)
    {
        calls.put(handle, call);
    }

    final synchronized void I(Call call)
    {
        for (Enumeration e = calls.keys(); e.hasMoreElements();)
        {
            final Object key = e.nextElement();
            if (calls.get(key) == call)
                calls.remove(key);
        }
    }

    final Enumeration Z()
    {
        return calls.elements();
    }

    final boolean I()
    {
        return calls.isEmpty();
    }
}
