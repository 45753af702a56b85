package com.cisco.cti.client;

/**
 * The ID of one call leg.
 */
public final class CCNCallID
{
    public final int callManagerID;
    public final int callLegID;

    public CCNCallID(int callManagerID, int callLegID)
    {
        this.callManagerID = callManagerID;
        this.callLegID = callLegID;
    }

    /**
     * Equal only to another CCNCallID with the same two numbers; a CCNGlobalCallID never matches.
     */
    public boolean equals(Object o)
    {
        return o instanceof CCNCallID && ((CCNCallID) o).callManagerID == callManagerID && ((CCNCallID) o).callLegID == callLegID;
    }

    public int hashCode()
    {
        // For example, (1, 2) hashes to 33, and so does (0, 33); only equal IDs are required to
        // collide.
        return callManagerID * 31 + callLegID;
    }

    public String toString()
    {
        return callManagerID + "/" + callLegID;
    }
}
