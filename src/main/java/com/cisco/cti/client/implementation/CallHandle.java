package com.cisco.cti.client.implementation;

import com.cisco.cti.client.CCNCallID;

/**
 * The server's handle of a call leg (call CallManager ID and leg ID) with the line it is on.
 */
final class CallHandle
{
    final int callCallManagerID;
    final int callLegID;
    final int lineCallManagerID;
    final int lineID;

    /** The handle of a closed call. */
    CallHandle()
    {
        this(0, 0, 0, 0);
    }

    /**
     * The arguments come as line before line CallManager, which is not the order the fields are
     * declared in.
     */
    CallHandle(int callCallManager, int callLeg, int line, int lineCallManager)
    {
        callCallManagerID = callCallManager;
        callLegID = callLeg;
        lineID = line;
        lineCallManagerID = lineCallManager;
    }

    /**
     * The line is dropped, so handles of one call on two lines give the same call ID even though
     * they are not equal handles.
     */
    final CCNCallID toCallID()
    {
        return new CCNCallID(callCallManagerID, callLegID);
    }

    public boolean equals(Object o)
    {
        return o instanceof CallHandle && ((CallHandle) o).callCallManagerID == callCallManagerID && ((CallHandle) o).callLegID == callLegID
            && ((CallHandle) o).lineCallManagerID == lineCallManagerID && ((CallHandle) o).lineID == lineID;
    }

    public int hashCode()
    {
        // For (1, 2, 3, 4) the hash is ((1*31+2)*31+3)*31+4 = 31810.
        return ((callCallManagerID * 31 + callLegID) * 31 + lineCallManagerID) * 31 + lineID;
    }

    public String toString()
    {
        return callCallManagerID + "/" + callLegID;
    }
}
