package com.cisco.cti.protocol;

/**
 * Transfers the call to the consult call's party.
 */
public class CallCompleteTransferRequest extends CallRequest
{
    /**
     * Names the consult leg by its CallManager id plus leg id, the same way the primary leg is
     * named.
     */
    public int otherCallManagerID;
    public int otherCallLegID;

    public CallCompleteTransferRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int otherCallManagerID, int otherCallLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.otherCallManagerID = otherCallManagerID;
        this.otherCallLegID = otherCallLegID;
    }
}
