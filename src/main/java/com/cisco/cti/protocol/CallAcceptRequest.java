package com.cisco.cti.protocol;

/**
 * Accepts an offered call.
 */
public class CallAcceptRequest extends CallRequest
{
    public String userData;
    public int mediaDisposition;

    /**
     * The call-leg ids go to CallRequest; only userData and mediaDisposition are specific to
     * accept.
     */
    public CallAcceptRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, String userData, int mediaDisposition)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.userData = userData;
        this.mediaDisposition = mediaDisposition;
    }
}
