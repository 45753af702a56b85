package com.cisco.cti.protocol;

/**
 * A line of a device: its directory number and partition.
 */
public class LineInfo
{
    public String name;
    public String partition;
    public boolean isRestricted;
}
