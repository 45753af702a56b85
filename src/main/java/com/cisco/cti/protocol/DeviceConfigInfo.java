package com.cisco.cti.protocol;

/**
 * The configuration of a device that changed.
 */
public class DeviceConfigInfo
{
    /**
     * Same field name as in DeviceInfo; it is a raw int with no range check.
     */
    public int ipAddressingMode;
}
