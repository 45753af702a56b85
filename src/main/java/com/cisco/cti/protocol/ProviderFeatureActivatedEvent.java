package com.cisco.cti.protocol;

/**
 * A registered feature was activated on a device.
 */
public class ProviderFeatureActivatedEvent extends ProviderEvent
{
    /**
     * Matches the feature value a ProviderRegisterFeatureActivationRequest registered.
     */
    public int featureID;
    public String deviceName;
    public String dialedDigits;
    public String globalizedCallingParty;
    public PartyInfo calledPartyInfo;
    public PartyInfo callingPartyInfo;
    public RedirectPartyInfo redirectPartyInfo;
}
