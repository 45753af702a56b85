package com.cisco.cti.protocol;

/**
 * Answers a ringing call.
 */
public class CallAnswerRequest extends CallRequest
{
    public String userData;
    public int mediaDisposition;

    /**
     * Same shape as CallAcceptRequest; userData here is a String, not bytes.
     */
    public CallAnswerRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, String userData, int mediaDisposition)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.userData = userData;
        this.mediaDisposition = mediaDisposition;
    }
}
