package com.cisco.cti.protocol;

/**
 * An event for the line with this handle.
 */
public abstract class LineEvent extends Event
{
    public int lineCallManagerID;
    public int lineID;

    public String toShortString()
    {
        return super.toShortString() + "(" + lineCallManagerID + "/" + lineID + ")";
    }
}
