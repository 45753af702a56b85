package com.cisco.cti.protocol;

/**
 * Asks for the information of a call.
 */
public class CallGetInfoRequest extends CallRequest
{
    /**
     * Needs no fields beyond the ids CallRequest already holds.
     */
    public CallGetInfoRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
    }
}
