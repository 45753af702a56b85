package com.cisco.cti.protocol;

/**
 * Releases a call leg the client does not keep.
 */
public class CallCloseRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public int callCallManagerID;
    public int callLegID;

    public CallCloseRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.callCallManagerID = callCallManagerID;
        this.callLegID = callLegID;
    }
}
