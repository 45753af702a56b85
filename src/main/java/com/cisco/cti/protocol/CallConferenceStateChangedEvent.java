package com.cisco.cti.protocol;

/**
 * A conference changed.
 */
public class CallConferenceStateChangedEvent extends CallEvent
{
    public int globalCallManagerID;
    public int globalCallID;
    /**
     * The array fields and the ParticipantInfo fields stay null until assigned, so check them
     * before use.
     */
    public ParticipantInfo[] otherParticipantsInfo;
    public boolean bPrivacy;
    public boolean bRemoteInUse;
    /**
     * A list of leg ids; it may be null or empty.
     */
    public CallLegID[] idleCalls;
    public int conferenceStateChangedID;
    public int modifyStatus;
    public ParticipantInfo changedParticipantInfo;
    public ParticipantInfo controllerParticipantInfo;
    public int reason;
    public ParticipantInfo requestorParticipantInfo;
    public String requestorDeviceName;
    public String localConferenceBridgeId;
    public String localConferenceBridgeName;
    public boolean bAdvanceAdhocConference;
    public String localConferenceBridgePartition;
}
