package com.cisco.cti.protocol;

/**
 * Joins calls into a conference.
 */
public class CallJoinRequest extends CallRequest
{
    public ClientCallHandle[] otherCalls;

    /**
     * The array is stored by reference; its length is not checked here.
     */
    public CallJoinRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, ClientCallHandle[] otherCalls)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.otherCalls = otherCalls;
    }
}
