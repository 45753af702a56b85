package com.cisco.cti.protocol;

/**
 * Opens a line of a device, naming it by device, directory number and partition.
 */
public class LineOpenRequest extends Request
{
    public String deviceName;
    public String lineName;
    public String linePartition;
    public LineEventFilter filter;

    /**
     * The filter is stored, not copied. deviceName, lineName and linePartition are adjacent
     * strings, so swaps compile.
     */
    public LineOpenRequest(int sequenceNumber, String deviceName, String lineName, String linePartition, LineEventFilter filter)
    {
        super(sequenceNumber);
        this.deviceName = deviceName;
        this.lineName = lineName;
        this.linePartition = linePartition;
        this.filter = filter;
    }
}
