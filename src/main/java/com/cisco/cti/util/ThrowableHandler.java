package com.cisco.cti.util;

import com.cisco.services.tracing.ConditionalTrace;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Checks a caught throwable: errors the program cannot continue after are thrown on; the rest
 * are traced with their stack when the trace is enabled.
 */
public final class ThrowableHandler
{
    private ThrowableHandler()
    {
    }

    public static void check(String where, Throwable t, ConditionalTrace trace)
    {
        // Rethrown without tracing: after an error such as OutOfMemoryError, or a thread stop,
        // going on is not possible.
        if (t instanceof VirtualMachineError)
            throw (VirtualMachineError) t;
        if (t instanceof ThreadDeath)
            throw (ThreadDeath) t;
        // With a null or disabled trace, the throwable is not recorded anywhere.
        if (trace != null && trace.isEnabled())
        {
            final StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            trace.println(where + " caught " + sw);
        }
    }
}
