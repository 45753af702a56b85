package com.cisco.cti.protocol;

/**
 * The user's control of a device or the provider's capabilities changed.
 */
public class ProviderUserChangedEvent extends ProviderEvent
{
    public DeviceInfo deviceInfo;
    /**
     * A bit mask whose bits are not decoded here.
     */
    public int deviceControlFlagBitMask;
    public int typeOfNotification;
    public ProviderCapabilitiesInfo providerCapabilitiesInfo;
}
