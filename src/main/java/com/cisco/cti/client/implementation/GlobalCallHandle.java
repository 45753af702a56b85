package com.cisco.cti.client.implementation;

import com.cisco.cti.client.CCNGlobalCallID;

/**
 * The cluster-wide handle of a call.
 */
final class GlobalCallHandle
{
    /**
     * There is no equals or hashCode, so two handles with the same numbers are different keys.
     */
    private final int callManagerID;
    private final int callID;

    GlobalCallHandle(int callManagerID, int callID)
    {
        this.callManagerID = callManagerID;
        this.callID = callID;
    }

    /**
     * Copies the two ints, so later changes to id do not reach this handle.
     */
    static GlobalCallHandle fromGlobalCallID(CCNGlobalCallID id)
    {
        return new GlobalCallHandle(id.callManagerID, id.callID);
    }

    /**
     * A new CCNGlobalCallID on every call, so callers cannot change this handle through it.
     */
    final CCNGlobalCallID toGlobalCallID()
    {
        return new CCNGlobalCallID(callManagerID, callID);
    }

    public String toString()
    {
        return callManagerID + "/" + callID;
    }
}
