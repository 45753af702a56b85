package com.cisco.cti.client;

/**
 * The parties and state of a call as the server last reported them.
 */
public interface ICCNCallInfo
{
    String getCallingParty();

    String getCalledParty();

    String getUnModifiedCallingParty();

    String getUnModifiedCalledParty();

    String getOriginalParty();

    String getLastRedirectedParty();

    /**
     * Each party DN info carries partition, voice-mail box and number type; one built from a null
     * source reads null, null and 0.
     */
    CCNPartyDnInfo getCallingPartyDnInfo();

    CCNPartyDnInfo getCalledPartyDnInfo();

    CCNPartyDnInfo getOriginalCalledPartyDnInfo();

    /**
     * This and getfwdDestinationPartyDnInfo keep a lowercase letter after "get"; implementations
     * must use these exact names.
     */
    CCNPartyDnInfo getlastRedirectingPartyDnInfo();

    CCNPartyDnInfo getfwdDestinationPartyDnInfo();

    int getCgpnPatternUsage();

    int getCdpnPatternUsage();

    int getReason();

    boolean isPrivacyOn();

    boolean isRemoteInUse();

    /** Whether the call has been presented (a call-present event came). */
    boolean getCallPresentable();
}
