package com.cisco.cti.protocol;

/**
 * A device unregistered.
 */
public class DeviceUnregisteredEvent extends ProviderEvent
{
    /**
     * A provider event, not a DeviceEvent: the device arrives as a DeviceInfo rather than a handle
     * pair.
     */
    public DeviceInfo deviceInfo;
    public UnicodeName loginUserID;
    public int reason;
}
