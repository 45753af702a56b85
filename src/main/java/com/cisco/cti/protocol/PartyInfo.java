package com.cisco.cti.protocol;

/**
 * A party's directory number and partition.
 */
public class PartyInfo
{
    public String partyDN;
    /**
     * Compare partyDN and partition together, as PartitionDN does for equality.
     */
    public String partition;
}
