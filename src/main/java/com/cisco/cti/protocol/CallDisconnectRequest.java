package com.cisco.cti.protocol;

/**
 * Drops a call leg.
 */
public class CallDisconnectRequest extends CallRequest
{
    /**
     * Needs no fields beyond the ids CallRequest already holds.
     */
    public CallDisconnectRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
    }
}
