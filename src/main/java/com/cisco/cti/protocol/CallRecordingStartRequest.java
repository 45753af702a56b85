package com.cisco.cti.protocol;

/**
 * Starts recording a call.
 */
public class CallRecordingStartRequest extends CallRequest
{
    public int recordingProfileID;
    public int recordingMode;

    /**
     * recordingProfileID and recordingMode are adjacent ints stored unchecked, so swapped
     * arguments still compile.
     */
    public CallRecordingStartRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int recordingProfileID, int recordingMode)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.recordingProfileID = recordingProfileID;
        this.recordingMode = recordingMode;
    }
}
