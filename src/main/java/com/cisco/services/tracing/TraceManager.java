package com.cisco.services.tracing;

import java.util.Enumeration;

/**
 * Hands out a module's traces and holds the writer manager they write through.
 */
public interface TraceManager
{
    /**
     * Severity alone selects a trace for the module itself, with no sub-facility.
     */
    ConditionalTrace getConditionalTrace(int severity);

    ConditionalTrace getConditionalTrace(String subFacility, int severity);

    UnconditionalTrace getUnconditionalTrace(int severity);

    UnconditionalTrace getUnconditionalTrace(String subFacility, int severity);

    TraceWriterManager getTraceWriterManager();

    void setTraceWriterManager(TraceWriterManager out);

    void removeTrace(Trace tc);

    Enumeration getTraces();

    void enableAll();

    void disableAll();

    String getName();

    void enableTimeStamp();

    void disableTimeStamp();

    String[] getSubFacilities();

    void setSubFacilities(String[] names);

    void addSubFacilities(String[] names);

    /**
     * Takes one sub-facility name; the plural forms take several names at once.
     */
    void setSubFacility(String name);

    void addSubFacility(String name);
}
