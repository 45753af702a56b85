package com.cisco.cti.client.implementation;

/**
 * The server's handle of a line: its CallManager ID and line ID.
 */
final class LineHandle
{
    final int I;
    final int Z;

    LineHandle(int lineCallManagerID, int lineID)
    {
        I = lineCallManagerID;
        Z = lineID;
    }

    public boolean equals(Object o)
    {
        return o instanceof LineHandle && ((LineHandle) o).I == I && ((LineHandle) o).Z == Z;
    }

    public int hashCode()
    {
        return I * 31 + Z;
    }

    public String toString()
    {
        return I + "/" + Z;
    }
}
