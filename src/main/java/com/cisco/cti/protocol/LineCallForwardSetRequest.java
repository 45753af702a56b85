package com.cisco.cti.protocol;

/**
 * Sets the call forwarding of a line.
 */
public class LineCallForwardSetRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public CallForwardInfo[] forwardInfo;

    /**
     * Not a CallRequest, because it names only the line. forwardInfo is kept as the caller's
     * array, not copied.
     */
    public LineCallForwardSetRequest(int sequenceNumber, int lineCallManagerID, int lineID, CallForwardInfo[] forwardInfo)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.forwardInfo = forwardInfo;
    }
}
