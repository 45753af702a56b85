package com.cisco.services.tracing;

/**
 * A TraceWriter that hands every message on to the writers it holds.
 */
public interface TraceWriterManager extends TraceWriter
{
    /**
     * Replaces the held writers as a whole; add and remove change one writer at a time.
     */
    void setTraceWriters(TraceWriter[] traceWriters);

    TraceWriter[] getTraceWriters();

    void addTraceWriter(TraceWriter tw);

    void removeTraceWriter(TraceWriter tw);
}
