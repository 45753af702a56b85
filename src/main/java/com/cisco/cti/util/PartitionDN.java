package com.cisco.cti.util;

/**
 * A directory number with its partition; equal when both are.
 */
public final class PartitionDN
{
    private final String dn;
    private final String partition;

    public PartitionDN(String dn, String partition)
    {
        this.dn = dn;
        this.partition = partition;
    }

    public String getDN()
    {
        return dn;
    }

    public String getPartition()
    {
        return partition;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof PartitionDN))
            return false;
        final PartitionDN p = (PartitionDN) o;
        // Both parts must match, with null matching null; the comparison is case-sensitive.
        return java.util.Objects.equals(dn, p.dn) && java.util.Objects.equals(partition, p.partition);
    }

    public int hashCode()
    {
        return java.util.Objects.hash(dn, partition);
    }

    public String toString()
    {
        // A null part prints as "null", for example "1000:null".
        return dn + ":" + partition;
    }
}
