package com.cisco.cti.protocol;

/**
 * A monitored park DN.
 */
public class DNInfo
{
    /**
     * No constructor, so name and partition stay null until filled in.
     */
    public String name;
    public String partition;
}
