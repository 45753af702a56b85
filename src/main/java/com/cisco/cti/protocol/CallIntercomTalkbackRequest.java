package com.cisco.cti.protocol;

/**
 * Talks back on an intercom call.
 */
public class CallIntercomTalkbackRequest extends CallRequest
{
    /**
     * Needs no fields beyond the ids CallRequest already holds.
     */
    public CallIntercomTalkbackRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
    }
}
