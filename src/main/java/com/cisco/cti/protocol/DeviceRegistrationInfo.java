package com.cisco.cti.protocol;

/**
 * How a device is registered.
 */
public class DeviceRegistrationInfo
{
    public UnicodeName unicodeLoginUserID;
    public int mediaTermination;
    public int CtiControllable;
    public int activeIpAddrMode;
    /**
     * Same types as in DeviceRegisteredEvent, an int and a string, but capitalised differently.
     */
    public int ipV4Addr;
    public String ipV6Addr;
    public int deviceUserPolicy;
    public int deviceAppPolicy;
    public int deviceMultiMediaCapabilityBitMask;
    public MultiMediaCapability deviceMultiMediaCapability;
    public int huntLogStatus;
    public int encodingType;
}
