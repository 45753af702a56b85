package com.cisco.cti.client;

/**
 * One call-forward setting of a line: its type (0 = none) and destination.
 */
public final class CCNCallForwardInformation
{
    private final int forwardType;
    private final String forwardDestination;

    /**
     * Both values are final and set only here.
     */
    public CCNCallForwardInformation(int forwardType, String forwardDestination)
    {
        this.forwardType = forwardType;
        this.forwardDestination = forwardDestination;
    }

    public int getForwardType()
    {
        return forwardType;
    }

    public String getForwardDestination()
    {
        return forwardDestination;
    }
}
