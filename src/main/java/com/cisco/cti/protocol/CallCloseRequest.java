package com.cisco.cti.protocol;

/**
 * Releases a call leg the client does not keep.
 */
public class CallCloseRequest extends CallRequest
{
    /**
     * Needs no fields beyond the ids CallRequest already holds.
     */
    public CallCloseRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
    }
}
