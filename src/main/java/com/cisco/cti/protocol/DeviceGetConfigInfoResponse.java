package com.cisco.cti.protocol;

/**
 * A media device's type and configured ports.
 */
public class DeviceGetConfigInfoResponse extends Response
{
    public int deviceType;
    public int configuredPorts;

    /**
     * deviceType and configuredPorts are adjacent ints, so swapped arguments still compile.
     */
    public DeviceGetConfigInfoResponse(int sequenceNumber, int deviceType, int configuredPorts)
    {
        super(sequenceNumber);
        this.deviceType = deviceType;
        this.configuredPorts = configuredPorts;
    }
}
