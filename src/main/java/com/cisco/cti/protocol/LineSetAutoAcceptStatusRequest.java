package com.cisco.cti.protocol;

/**
 * Sets the auto-accept status of a line.
 */
public class LineSetAutoAcceptStatusRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    /**
     * Encoded before lineCallManagerID and lineID, since fields are sorted by name.
     */
    public int autoAcceptStatus;

    public LineSetAutoAcceptStatusRequest(int sequenceNumber, int lineCallManagerID, int lineID, int autoAcceptStatus)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.autoAcceptStatus = autoAcceptStatus;
    }
}
