package com.cisco.cti.protocol;

/**
 * Holds a call.
 */
public class CallHoldRequest extends CallRequest
{
    public String musicSource;

    /**
     * musicSource is passed as given; it may be null.
     */
    public CallHoldRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, String musicSource)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.musicSource = musicSource;
    }
}
