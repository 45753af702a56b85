package com.cisco.cti.client;

/**
 * The cluster-wide ID of a call.
 */
public final class CCNGlobalCallID
{
    public final int callManagerID;
    public final int callID;

    public CCNGlobalCallID(int callManagerID, int callID)
    {
        this.callManagerID = callManagerID;
        this.callID = callID;
    }

    public boolean equals(Object o)
    {
        // Never equal to a CCNCallID, even when both hold the same numbers.
        return o instanceof CCNGlobalCallID && ((CCNGlobalCallID) o).callManagerID == callManagerID && ((CCNGlobalCallID) o).callID == callID;
    }

    public int hashCode()
    {
        // The same scheme as CCNCallID: (1, 2) gives 33.
        return callManagerID * 31 + callID;
    }

    public String toString()
    {
        return callManagerID + "/" + callID;
    }
}
