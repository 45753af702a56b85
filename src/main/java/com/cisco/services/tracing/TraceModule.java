package com.cisco.services.tracing;

/**
 * A module that registers with TraceManagerFactory to be traced under its name.
 */
public interface TraceModule
{
    /**
     * Gives the name under which this module is traced.
     */
    String getTraceModuleName();
}
