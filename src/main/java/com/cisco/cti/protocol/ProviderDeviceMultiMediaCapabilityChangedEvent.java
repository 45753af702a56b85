package com.cisco.cti.protocol;

/**
 * A device's video capability changed.
 */
public class ProviderDeviceMultiMediaCapabilityChangedEvent extends ProviderEvent
{
    public String deviceName;
    /**
     * The device's video capability after the change; values are not decoded here.
     */
    public int videoCapability;
}
