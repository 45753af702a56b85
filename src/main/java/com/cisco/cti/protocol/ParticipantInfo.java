package com.cisco.cti.protocol;

/**
 * A party of a conference.
 */
public class ParticipantInfo
{
    public String participantNumber;
    public String unModifiedParticipantNumber;
    public String participantName;
    public int endpointType;
    public int state;
    public int numberPI;
    public int namePI;
    public UnicodeName unModifiedPaticipantUnicodeDisplayName;
    public int participantLocale;
    /**
     * A null participantDNInfo is sent as -1 alone; a present one as 0 followed by its own fields.
     */
    public PartyDNInfo participantDNInfo;
    public int callManagerID;
    public int callLegID;
    public String participantHuntMemberDN;
    public String participantHuntMemberPartition;
    public String bridgeParticipantID;
}
