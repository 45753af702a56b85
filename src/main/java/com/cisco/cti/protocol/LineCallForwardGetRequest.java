package com.cisco.cti.protocol;

/**
 * Asks for the call forwarding of a line.
 */
public class LineCallForwardGetRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;

    /**
     * Names the line by its handle pair, not by device and directory number.
     */
    public LineCallForwardGetRequest(int sequenceNumber, int lineCallManagerID, int lineID)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
    }
}
