package com.cisco.services.tracing;

/**
 * A destination for trace messages, filtered by severity (0 = emergencies .. 7 = debugging).
 */
public interface TraceWriter
{
    void println(String message, int severity);

    void flush();

    void close();

    boolean getEnabled();

    String getName();

    String getDescription();

    /**
     * Sets which severities, 0 to 7, this writer prints; getTraceLevels returns them.
     */
    void setTraceLevels(int[] levels);

    int[] getTraceLevels();
}
