package com.cisco.cti.client.implementation;

import com.cisco.cti.client.CCNCallID;

/**
 * The server's handle of a call leg (call CallManager ID and leg ID) with the line it is on.
 */
final class CallHandle
{
    final int I;
    final int Z;
    final int B;
    final int C;

    /** The handle of a closed call. */
    CallHandle()
    {
        this(0, 0, 0, 0);
    }

    CallHandle(int callCallManagerID, int callLegID, int lineID, int lineCallManagerID)
    {
        I = callCallManagerID;
        Z = callLegID;
        C = lineID;
        B = lineCallManagerID;
    }

    final CCNCallID I()
    {
        return new CCNCallID(I, Z);
    }

    public boolean equals(Object o)
    {
        return o instanceof CallHandle && ((CallHandle) o).I == I && ((CallHandle) o).Z == Z
            && ((CallHandle) o).B == B && ((CallHandle) o).C == C;
    }

    public int hashCode()
    {
        return ((I * 31 + Z) * 31 + B) * 31 + C;
    }

    public String toString()
    {
        return I + "/" + Z;
    }
}
