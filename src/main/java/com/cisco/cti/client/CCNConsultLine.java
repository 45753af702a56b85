package com.cisco.cti.client;

/**
 * The line a consult call (transfer or conference setup) was placed on.
 */
public final class CCNConsultLine
{
    public final String consultLine;

    /**
     * The partition is accepted but not kept.
     */
    public CCNConsultLine(String consultLine, String consultLinePartition)
    {
        this.consultLine = consultLine;
    }
}
