package com.cisco.cti.protocol;

/**
 * A device as the provider keeps it.
 */
public class DeviceInfo
{
    /**
     * Holds in one object what DeviceInfoStatic and DeviceInfoDynamic split, under other names,
     * such as dndOption versus DNDOption.
     */
    public String name;
    public int type;
    public int deviceID;
    public int locale;
    public int protocol;
    public boolean isRestricted;
    public String altScript;
    public String devTypeName;
    public int dndOption;
    public int roleOverMode;
    public boolean isBIBEnabled;
    public int ipAddressingMode;
    public int supportsFeature;
    public boolean isVisitingDevice;
}
