package com.cisco.cti.client.implementation;

import com.cisco.cti.protocol.Response;
import com.cisco.services.tracing.ConditionalTrace;

import java.util.Hashtable;

/**
 * Matches responses to the requests waiting for them, by sequence number.
 */
final class ResponseTable
{
    /** Stands in the table for a request whose response nobody waits for. */
    private static final Object DISCARD = new Object();
    /** Stands in the table for a request that is still waiting. */
    private static final Object WAITING = new Object();

    private final Provider provider;
    private final ConditionalTrace trace;
    private final Hashtable table = new Hashtable();
    private boolean failed = false;

    ResponseTable(Provider provider, ConditionalTrace trace)
    {
        this.provider = provider;
        this.trace = trace;
    }

    /** Registers a waiter for the response to request seq. */
    final synchronized void expectResponse(int seq)
    {
        // A second call for the same seq overwrites the entry, so any response already stored
        // there is lost.
        table.put(Integer.valueOf(seq), WAITING);
    }

    /** Registers a request whose response is dropped. */
    final synchronized void discardResponse(int seq)
    {
        table.put(Integer.valueOf(seq), DISCARD);
    }

    /** Delivers a response to its waiter. */
    final synchronized void deliver(Response response)
    {
        final Integer key = Integer.valueOf(response.sequenceNumber);
        final Object entry = table.get(key);
        // The response replaces the marker. notifyAll wakes every waiter, and each one rechecks
        // only its own key.
        if (entry == WAITING)
        {
            table.put(key, response);
            notifyAll();
        }
        else
        {
            // A discarded entry is removed on arrival. A response with no entry at all is only
            // traced.
            if (entry == DISCARD)
                table.remove(key);
            else if (trace.isEnabled())
                trace.println(provider + " response for no waiting request: " + response);
        }
    }

    /** Waits up to timeout milliseconds for the response to request seq; null when none came. */
    final synchronized Response waitForResponse(int seq, long timeout)
    {
        final Integer key = Integer.valueOf(seq);
        // The deadline is fixed once, so wakeups for other keys never lengthen the total wait. A
        // timeout of 0 or less returns at once.
        final long end = System.currentTimeMillis() + timeout;
        try
        {
            // A seq that was never registered exits the loop at once and yields null.
            while (!failed && table.get(key) == WAITING)
            {
                final long left = end - System.currentTimeMillis();
                if (left <= 0)
                    break;
                try
                {
                    wait(left);
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the wait early; whatever has arrived by then is still
                    // returned.
                    break;
                }
            }
            final Object entry = table.get(key);
            return entry instanceof Response ? (Response) entry : null;
        }
        finally
        {
            // The entry is removed on every path, so a late response for this seq finds nothing
            // and is only traced.
            table.remove(key);
        }
    }

    /** The link is lost: every waiter wakes up empty-handed. */
    final synchronized void failAll()
    {
        // failed is never reset here, so every later waitForResponse returns null without waiting.
        failed = true;
        table.clear();
        notifyAll();
    }
}
