package com.cisco.cti.protocol;

/**
 * Retrieves a held call.
 */
public class CallRetrieveRequest extends CallRequest
{
    /**
     * Adds no fields; the line and call-leg handles are all it needs.
     */
    public CallRetrieveRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
    }
}
