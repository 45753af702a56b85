package com.cisco.cti.client.implementation;

/**
 * The provider's privileges after a change, and which of them changed.
 */
public final class ProviderCapability
{
    /** One bit per changed privilege: 16 control any device, 32 modify calling party, 64 monitor
     * park DNs, 128 record, 256 monitor, 512 IPv6, 1024 auto pickup. */
    public final int changedPrivileges;
    /**
     * Each flag holds the privilege's current value. changedPrivileges only marks which ones
     * differ, so a flag can be false while its bit is set.
     */
    public final boolean controlAnyDevice;
    public final boolean monitorParkDN;
    public final boolean modifyCallingParty;
    public final boolean allowCallRecording;
    public final boolean allowCallMonitoring;
    public final boolean canSupportIPv6;
    /** The bits of the capability mask that changed. */
    public final int changedCapabilityMask;
    /**
     * This is the whole mask after the change. changedCapabilityMask holds only the bits that
     * differ.
     */
    public final int providerCapabilityMask;
    public final boolean canAutoPickup;

    /**
     * The constructor is package-private and every field is final, so a capability never changes
     * once built.
     */
    ProviderCapability(int changedPrivileges, boolean controlAnyDevice, boolean monitorParkDN, boolean modifyCallingParty,
            boolean allowCallRecording, boolean allowCallMonitoring, boolean canSupportIPv6, int changedCapabilityMask,
            int providerCapabilityMask, boolean canAutoPickup)
    {
        this.changedPrivileges = changedPrivileges;
        this.controlAnyDevice = controlAnyDevice;
        this.monitorParkDN = monitorParkDN;
        this.modifyCallingParty = modifyCallingParty;
        this.allowCallRecording = allowCallRecording;
        this.allowCallMonitoring = allowCallMonitoring;
        this.canSupportIPv6 = canSupportIPv6;
        this.changedCapabilityMask = changedCapabilityMask;
        this.providerCapabilityMask = providerCapabilityMask;
        this.canAutoPickup = canAutoPickup;
    }
}
