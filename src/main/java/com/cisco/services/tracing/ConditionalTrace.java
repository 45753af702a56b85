package com.cisco.services.tracing;

/**
 * A trace that can be switched on and off on its own.
 */
public interface ConditionalTrace extends Trace
{
    /**
     * Turns this trace on, independently of other traces.
     */
    void enable();

    /**
     * Turns this trace off.
     */
    void disable();
}
