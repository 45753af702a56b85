package com.cisco.cti.protocol;

/**
 * A call was selected or deselected.
 */
public class CallSelectChangedEvent extends CallEvent
{
    /**
     * No constructor sets anything, so a new instance reads 0, false or null in every field.
     */
    public int callSelectStatus;
    public boolean bPrivacy;
    public boolean bRemoteInUse;
    public String callingParty;
    public String callingPartyName;
    public String calledParty;
    public String calledPartyName;
    public String unModifiedCallingParty;
    public String unModifiedCalledParty;
    public int reason;
    public boolean callingPartyPi;
    public boolean callingPartyNamePi;
    public boolean calledPartyPi;
    public boolean calledPartyNamePi;
    /**
     * The Unicode names and their int locales are separate fields; nothing here ties each pair
     * together.
     */
    public UnicodeName unicodeCallingPartyName;
    public UnicodeName unicodeCalledPartyName;
    public int unicodeCallingPartyLocale;
    public int unicodeCalledPartyLocale;
    public PartyDNInfo callingPartyDNInfo;
    public PartyDNInfo calledPartyDNInfo;
    public String globalizedCallingParty;
}
