package com.cisco.cti.protocol;

/**
 * The configuration of a device changed.
 */
public class ProviderDeviceConfigurationChangedEvent_V2 extends ProviderEvent
{
    public String deviceName;
    /**
     * Applies only to the device in deviceName, unlike the batched event.
     */
    public DeviceConfigInfo_V2 deviceConfigInfo_V2;
}
