package com.cisco.cti.protocol;

/**
 * Stops recording a call.
 */
public class CallStopRecordingRequest extends CallRequest
{
    /**
     * Unlike CallRecordingStartRequest, stopping takes a profile source, not a profile ID or mode.
     */
    public int recordingProfileSource;

    public CallStopRecordingRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int recordingProfileSource)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.recordingProfileSource = recordingProfileSource;
    }
}
