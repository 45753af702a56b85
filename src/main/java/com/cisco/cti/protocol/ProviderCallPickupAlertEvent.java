package com.cisco.cti.protocol;

/**
 * A call rings that the pickup group can pick up.
 */
public class ProviderCallPickupAlertEvent extends ProviderEvent
{
    /**
     * The group registered by a ProviderPickupNotificationRegisterRequest with this same number
     * and partition.
     */
    public String pickupGroupNumber;
    public String pickupGroupPartition;
    /**
     * Together with globalCallID, names the ringing call.
     */
    public int globalCallManagerID;
    public int globalCallID;
    public String callingParty;
    public String unmodifiedCallingParty;
    public String callingPartyName;
    public String callingPartyUnicodeDisplayName;
    public int callingPartyPi;
    public int callingPartyNamePi;
    public int callingPartyLocale;
    public PartyDNInfo callingPartyDNInfo;
    public String calledParty;
    public String unmodifiedCalledParty;
    public String calledPartyName;
    public String calledPartyUnicodeDisplayName;
    public int calledPartyPi;
    public int calledPartyNamePi;
    public int calledPartyLocale;
    public PartyDNInfo calledPartyDNInfo;
    public int farEndpointType;
}
