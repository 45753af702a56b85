package com.cisco.cti.protocol;

/**
 * Sets the ringer of a line.
 */
public class LineSetRingerStatusRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public int ringer;

    /**
     * Also called with all zeros and null when this request is decoded.
     */
    public LineSetRingerStatusRequest(int sequenceNumber, int lineCallManagerID, int lineID, int ringer)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.ringer = ringer;
    }
}
