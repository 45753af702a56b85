package com.cisco.cti.client.implementation;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The provider's devices by name (any case), and by handle while they are open.
 */
final class DeviceMap
{
    private final Hashtable byName;
    private final Hashtable byHandle = new Hashtable();

    DeviceMap(Provider provider, int size)
    {
        // Doubling the expected count keeps the table at most half full. A size of 0 still gives
        // capacity 2, and size 10 gives 20.
        byName = new Hashtable(Math.max(size, 1) * 2);
    }

    final Device get(String name)
    {
        // Names are stored upper-cased, so a lookup in any case finds the same device. A null name
        // finds nothing.
        return name == null ? null : (Device) byName.get(name.toUpperCase());
    }

    final void put(Device device)
    {
        byName.put(device.getName().toUpperCase(), device);
    }

    /**
     * Drops the device from both tables, so it cannot be reached by name or by any handle.
     */
    final synchronized void remove(Device device)
    {
        byName.remove(device.getName().toUpperCase());
        removeHandle(device);
    }

    final void putHandle(Device device, DeviceHandle handle)
    {
        byHandle.put(handle, device);
    }

    final synchronized void removeHandle(Device device)
    {
        // A device may sit under several handles, so every entry whose value is this same device
        // object is removed.
        for (Enumeration e = byHandle.keys(); e.hasMoreElements();)
        {
            final Object key = e.nextElement();
            if (byHandle.get(key) == device)
                byHandle.remove(key);
        }
    }

    final Enumeration elements()
    {
        return byName.elements();
    }

    final int size()
    {
        return byName.size();
    }

    final boolean isEmpty()
    {
        return byName.isEmpty();
    }

    final Device get(DeviceHandle handle)
    {
        return (Device) byHandle.get(handle);
    }
}
