package com.cisco.cti.protocol;

/**
 * Closes an open line.
 */
public class LineCloseRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;

    /**
     * Names the line by its handle pair alone.
     */
    public LineCloseRequest(int sequenceNumber, int lineCallManagerID, int lineID)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
    }
}
