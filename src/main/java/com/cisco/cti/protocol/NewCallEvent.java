package com.cisco.cti.protocol;

/**
 * A call leg appeared on a line.
 */
public class NewCallEvent extends LineEvent
{
    /**
     * Own fields follow LineEvent's in char-code order. bPrivacy leads, and callCallManagerID,
     * callLegID and callSelectStatus precede calledParty.
     */
    public int callCallManagerID;
    public int callLegID;
    public int globalCallManagerID;
    public int globalCallID;
    public int state;
    public int origin;
    /**
     * toString shows this only as byte[n]; null and empty arrays still differ on the wire.
     */
    public byte[] userData;
    public int ctiCallType;
    public int overallCallSecurityStatus;
    public String currentCallingPartyDeviceName;
    public String currentCalledPartyDeviceName;
    public int callSelectStatus;
    public String mediaDeviceName;
    public int mediaResourceId;
    public String callingParty;
    public String calledParty;
    public String unModifiedCallingParty;
    public String unModifiedCalledParty;
    public String originalCalledParty;
    public String lastRedirectingParty;
    public String callingPartyName;
    public String calledPartyName;
    /**
     * A null DN info is sent as -1 alone; a present one as 0 followed by its fields.
     */
    public PartyDNInfo callingPartyDNInfo;
    public PartyDNInfo calledPartyDNInfo;
    public PartyDNInfo originalCalledPartyDNInfo;
    public PartyDNInfo lastRedirectingPartyDNInfo;
    public int cgpnPatternUsage;
    public int cdpnPatternUsage;
    public int reason;
    public boolean bPrivacy;
    public boolean bRemoteInUse;
    public int farEndpointType;
    public int farEndpointCallManagerID;
}
