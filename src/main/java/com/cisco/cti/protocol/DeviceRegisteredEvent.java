package com.cisco.cti.protocol;

/**
 * An open device registered again.
 */
public class DeviceRegisteredEvent extends DeviceEvent
{
    /**
     * The IPv4 address is held as an int, the IPv6 address as a string.
     */
    public int activeIPAddrMode;
    public int ipV4addr;
    public String ipV6addr;
    public int deviceUserPolicy;
    public int deviceAppPolicy;
}
