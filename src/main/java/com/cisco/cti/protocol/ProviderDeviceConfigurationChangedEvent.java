package com.cisco.cti.protocol;

/**
 * The configuration of devices changed.
 */
public class ProviderDeviceConfigurationChangedEvent extends ProviderEvent
{
    /**
     * Several devices' changes in one event; the _V2 event carries one device.
     */
    public DeviceConfigChange[] deviceConfigChange;
}
