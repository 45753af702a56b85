package com.cisco.cti.protocol;

/**
 * Stops an announcement.
 */
public class CallStopAnnouncementRequest extends CallRequest
{
    /**
     * Adds nothing to CallRequest; the line and call-leg handles are enough.
     */
    public CallStopAnnouncementRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
    }
}
