package com.cisco.cti.client.implementation;

/**
 * The server's handle of a line: its CallManager ID and line ID.
 */
final class LineHandle
{
    final int lineCallManagerID;
    final int lineID;

    LineHandle(int callManager, int line)
    {
        lineCallManagerID = callManager;
        lineID = line;
    }

    /**
     * Two handles are equal when both the CallManager ID and the line ID match, so a handle
     * rebuilt from an event finds a stored line.
     */
    public boolean equals(Object o)
    {
        return o instanceof LineHandle && ((LineHandle) o).lineCallManagerID == lineCallManagerID && ((LineHandle) o).lineID == lineID;
    }

    public int hashCode()
    {
        return lineCallManagerID * 31 + lineID;
    }

    public String toString()
    {
        return lineCallManagerID + "/" + lineID;
    }
}
