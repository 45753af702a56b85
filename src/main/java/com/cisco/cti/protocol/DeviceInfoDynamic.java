package com.cisco.cti.protocol;

/**
 * The parts of a device that change at run time.
 */
public class DeviceInfoDynamic
{
    /**
     * Field names keep their mixed case, such as DNDOption and BIBEnabled.
     */
    public int locale;
    public boolean deviceRestricted;
    public String altScript;
    public int DNDOption;
    public int outboundCallRollOverMode;
    public boolean BIBEnabled;
    public int ConfiguredIpAddrMode;
}
