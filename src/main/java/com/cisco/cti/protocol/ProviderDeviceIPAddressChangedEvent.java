package com.cisco.cti.protocol;

/**
 * A device's IP address changed.
 */
public class ProviderDeviceIPAddressChangedEvent extends ProviderEvent
{
    public String deviceName;
    public int activeIPAddrMode;
    /**
     * A 32-bit address in a signed int, so it may be negative.
     */
    public int ipV4Addr;
    public String ipV6Addr;
}
