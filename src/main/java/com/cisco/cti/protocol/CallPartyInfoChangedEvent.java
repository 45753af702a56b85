package com.cisco.cti.protocol;

/**
 * The parties of a call changed.
 */
public class CallPartyInfoChangedEvent extends CallEvent
{
    /**
     * Nothing here clears one side's fields when only the other side changed.
     */
    public String currentCallingPartyDeviceName;
    public String currentCalledPartyDeviceName;
    public int farEndPointType;
    public String deviceUUID;
    public String peerUUID;
    /**
     * These flags show which side changed; the party fields are sent either way.
     */
    public boolean callingPartyChanged;
    public boolean calledPartyChanged;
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
    public int farEndpointCallManagerID;
}
