package com.cisco.cti.protocol;

/**
 * A remote destination of a device.
 */
public class RemoteDestinationInfo
{
    public UnicodeName remoteDestinationName;
    public String remoteDestinationNumber;
    /**
     * Marks which of the device's remote destinations is the active one.
     */
    public boolean isActiveRD;
}
