package com.cisco.cti.protocol;

/**
 * A device left the provider's control; reason 1 removes it.
 */
public class ProviderDeviceDeAcquiredEvent extends ProviderEvent
{
    /**
     * Names the device as ProviderDeviceAcquireRequest named it.
     */
    public String deviceName;
    public int reason;
}
