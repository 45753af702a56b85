package com.cisco.cti.protocol;

/**
 * Puts an intercom line back on its default target.
 */
public class LineResetIntercomTargetRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;

    /**
     * Fields are encoded in name order, so lineCallManagerID precedes lineID.
     */
    public LineResetIntercomTargetRequest(int sequenceNumber, int lineCallManagerID, int lineID)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
    }
}
