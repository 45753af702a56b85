package com.cisco.cti.protocol;

/**
 * Drops a party from a conference.
 */
public class CallConferenceDropPartyRequest extends CallRequest
{
    /**
     * The party leg is named by CallManager id plus leg id, apart from the controlling leg.
     */
    public int partyCallManagerID;
    public int partyCallLegID;

    public CallConferenceDropPartyRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int partyCallManagerID, int partyCallLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.partyCallManagerID = partyCallManagerID;
        this.partyCallLegID = partyCallLegID;
    }
}
