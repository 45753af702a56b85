package com.cisco.cti.protocol;

/**
 * An event for the device with this handle.
 */
public abstract class DeviceEvent extends Event
{
    public int deviceCallManagerID;
    public int deviceID;

    /**
     * Example: a DeviceRegisteredEvent with IDs 1 and 42 prints DeviceRegisteredEvent(1/42).
     */
    public String toShortString()
    {
        return super.toShortString() + "(" + deviceCallManagerID + "/" + deviceID + ")";
    }
}
