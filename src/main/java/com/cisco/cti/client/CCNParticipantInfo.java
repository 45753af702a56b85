package com.cisco.cti.client;

/**
 * One party of a conference, as a conference event reports it.
 */
public final class CCNParticipantInfo
{
    public final String number;
    public final int state;
    public final CCNCallID callID;

    /**
     * Only the number, state and callID are kept; every other argument is dropped.
     */
    public CCNParticipantInfo(String participantNumber, String unModifiedParticipantNumber, String participantName,
            int endpointType, int state, int numberPI, int namePI, String unicodeDisplayName, int participantLocale,
            String partition, CCNPartyDnInfo partyDnInfo, CCNCallID callID, String huntMemberDN,
            String huntMemberPartition, String bridgeParticipantID)
    {
        // Uses participantNumber, not the unmodified number.
        this.number = participantNumber;
        this.state = state;
        this.callID = callID;
    }
}
