package com.cisco.cti.protocol;

/**
 * The information of a call.
 */
public class CallGetInfoResponse extends Response
{
    public String callingParty;
    public String calledParty;
    public String unModifiedCallingParty;
    public String unModifiedCalledParty;
    public String originalCalledParty;
    public String lastRedirectingParty;
    public String callingPartyName;
    public String calledPartyName;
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
    public int origin;
    /**
     * Bytes here, unlike the String userData of accept and answer.
     */
    public byte[] userData;
    public String mediaDeviceName;
    public int mediaResourceId;
    public int callSelectStatus;

    /**
     * Only the sequence number is set here. Every other field keeps its default (null, 0 or false)
     * until assigned.
     */
    public CallGetInfoResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
