package com.cisco.cti.client;

/**
 * One party of a conference, as a conference event reports it.
 */
public final class CCNParticipantInfo
{
    public final String number;
    public final String unModifiedParticipantNumber;
    public final String participantName;
    public final int endpointType;
    public final int state;
    public final int numberPI;
    public final int namePI;
    public final String unicodeDisplayName;
    public final int participantLocale;
    public final String partition;
    public final CCNPartyDnInfo partyDnInfo;
    public final CCNCallID callID;
    public final String huntMemberDN;
    public final String huntMemberPartition;
    public final String bridgeParticipantID;

    public CCNParticipantInfo(String participantNumber, String unModifiedParticipantNumber, String participantName,
            int endpointType, int state, int numberPI, int namePI, String unicodeDisplayName, int participantLocale,
            String partition, CCNPartyDnInfo partyDnInfo, CCNCallID callID, String huntMemberDN,
            String huntMemberPartition, String bridgeParticipantID)
    {
        this.number = participantNumber;
        this.unModifiedParticipantNumber = unModifiedParticipantNumber;
        this.participantName = participantName;
        this.endpointType = endpointType;
        this.state = state;
        this.numberPI = numberPI;
        this.namePI = namePI;
        this.unicodeDisplayName = unicodeDisplayName;
        this.participantLocale = participantLocale;
        this.partition = partition;
        this.partyDnInfo = partyDnInfo;
        this.callID = callID;
        this.huntMemberDN = huntMemberDN;
        this.huntMemberPartition = huntMemberPartition;
        this.bridgeParticipantID = bridgeParticipantID;
    }
}
