package com.cisco.cti.protocol;

/**
 * What the server lets this provider do.
 */
public class ProviderCapabilitiesInfo
{
    public boolean controlAnyDevice;
    public boolean modifyCallingParty;
    public boolean monitorParkDN;
    public boolean allowCallRecording;
    public boolean allowCallMonitoring;
    public boolean canSupportIPv6;
    public boolean canAutoPickup;
    /**
     * A bit mask received beside the booleans; its bits are not decoded here.
     */
    public int providerCapabilityMask;
}
