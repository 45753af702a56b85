package com.cisco.cti.client.implementation;

/**
 * The server's handle of a device: its CallManager ID and device ID.
 */
final class DeviceHandle
{
    final int I;
    final int Z;

    DeviceHandle(int deviceCallManagerID, int deviceID)
    {
        I = deviceCallManagerID;
        Z = deviceID;
    }

    public boolean equals(Object o)
    {
        return o instanceof DeviceHandle && ((DeviceHandle) o).I == I && ((DeviceHandle) o).Z == Z;
    }

    public int hashCode()
    {
        return I * 31 + Z;
    }

    public String toString()
    {
        return I + "/" + Z;
    }
}
