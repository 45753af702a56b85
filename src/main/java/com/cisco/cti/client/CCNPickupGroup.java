package com.cisco.cti.client;

/**
 * A pickup group: its number and partition.
 */
public final class CCNPickupGroup
{
    public final String pickupGroupNumber;
    public final String pickupGroupPartition;

    public CCNPickupGroup(String pickupGroupNumber, String pickupGroupPartition)
    {
        this.pickupGroupNumber = pickupGroupNumber;
        this.pickupGroupPartition = pickupGroupPartition;
    }

    /**
     * Two groups are equal only when number and partition both match, nulls included; hashCode
     * uses the same two fields, so groups work as hash keys.
     */
    public boolean equals(Object o)
    {
        return o instanceof CCNPickupGroup && java.util.Objects.equals(pickupGroupNumber, ((CCNPickupGroup) o).pickupGroupNumber)
            && java.util.Objects.equals(pickupGroupPartition, ((CCNPickupGroup) o).pickupGroupPartition);
    }

    public int hashCode()
    {
        return java.util.Objects.hash(pickupGroupNumber, pickupGroupPartition);
    }

    public String toString()
    {
        // A null field prints as "null", for example "5000:null".
        return pickupGroupNumber + ":" + pickupGroupPartition;
    }
}
