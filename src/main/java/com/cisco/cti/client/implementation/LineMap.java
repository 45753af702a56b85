package com.cisco.cti.client.implementation;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The provider's open lines by line handle.
 */
final class LineMap
{
    private final Hashtable lines;

    LineMap(int size)
    {
        // Capacity is twice the expected count, and at least 2 when the size is 0 or negative.
        lines = new Hashtable(Math.max(size, 1) * 2);
    }

    final void put(Line line, LineHandle handle)
    {
        lines.put(handle, line);
    }

    /**
     * Every key that maps to this same Line object is removed.
     */
    final synchronized void remove(Line line)
    {
        for (Enumeration e = lines.keys(); e.hasMoreElements();)
        {
            final Object key = e.nextElement();
            if (lines.get(key) == line)
                lines.remove(key);
        }
    }

    final boolean isEmpty()
    {
        return lines.isEmpty();
    }

    final synchronized Line get(LineHandle handle)
    {
        return (Line) lines.get(handle);
    }
}
