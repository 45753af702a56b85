package com.cisco.cti.protocol;

/**
 * Joins the consult call into the conference.
 */
public class CallCompleteConferenceRequest extends CallRequest
{
    /**
     * Names the consult leg by its CallManager id plus leg id, the same way the primary leg is
     * named.
     */
    public int otherCallManagerID;
    public int otherCallLegID;

    public CallCompleteConferenceRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int otherCallManagerID, int otherCallLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.otherCallManagerID = otherCallManagerID;
        this.otherCallLegID = otherCallLegID;
    }
}
