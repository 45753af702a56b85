package com.cisco.cti.protocol;

/**
 * One device whose configuration changed.
 */
public class DeviceConfigChange
{
    /**
     * deviceConfigInfo is null until set; nothing here ties it to deviceName.
     */
    public String deviceName;
    public DeviceConfigInfo deviceConfigInfo;
}
