package com.cisco.cti.client.implementation;

/**
 * The server's handle of a device: its CallManager ID and device ID.
 */
final class DeviceHandle
{
    final int deviceCallManagerID;
    final int deviceID;

    DeviceHandle(int callManager, int device)
    {
        deviceCallManagerID = callManager;
        deviceID = device;
    }

    public boolean equals(Object o)
    {
        return o instanceof DeviceHandle && ((DeviceHandle) o).deviceCallManagerID == deviceCallManagerID && ((DeviceHandle) o).deviceID == deviceID;
    }

    public int hashCode()
    {
        // Equal handles give equal hashes, as equals compares the same two fields. For example, 2
        // and 5 hash to 2*31+5 = 67.
        return deviceCallManagerID * 31 + deviceID;
    }

    public String toString()
    {
        return deviceCallManagerID + "/" + deviceID;
    }
}
