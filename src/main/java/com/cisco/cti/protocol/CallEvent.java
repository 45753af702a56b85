package com.cisco.cti.protocol;

/**
 * An event for one call leg on a line.
 */
public abstract class CallEvent extends LineEvent
{
    public int callCallManagerID;
    public int callLegID;

    public String toShortString()
    {
        // For example, callCallManagerID 2 and leg 17 append "[2/17]" to the line's short form.
        return super.toShortString() + "[" + callCallManagerID + "/" + callLegID + "]";
    }
}
