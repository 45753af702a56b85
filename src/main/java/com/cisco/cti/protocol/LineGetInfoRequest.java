package com.cisco.cti.protocol;

/**
 * Asks for the call counts of a line.
 */
public class LineGetInfoRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;

    /**
     * Takes only the line handle pair; no call leg is named.
     */
    public LineGetInfoRequest(int sequenceNumber, int lineCallManagerID, int lineID)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
    }
}
