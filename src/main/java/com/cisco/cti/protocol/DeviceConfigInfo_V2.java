package com.cisco.cti.protocol;

/**
 * Which parts of a device's configuration changed, with its remote destinations.
 */
public class DeviceConfigInfo_V2
{
    public int deviceConfigChangeBitMap;
    /**
     * Null until set; nothing here puts an empty array in its place.
     */
    public RemoteDestinationInfo[] remoteDestinationsInfo;
    public boolean isMyAppLastToSetActiveRD;
}
