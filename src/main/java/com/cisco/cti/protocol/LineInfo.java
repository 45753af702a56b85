package com.cisco.cti.protocol;

/**
 * A line of a device: its directory number and partition, whether it is restricted and whether it is an intercom line.
 */
public class LineInfo
{
    /**
     * No constructor, so both booleans start false and both strings null.
     */
    public String name;
    public String partition;
    public boolean isRestricted;
    public boolean isIntercom;
}
