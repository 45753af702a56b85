package com.cisco.cti.protocol;

/**
 * Starts monitoring a call from this line.
 */
public class LineStartMonitorRequest extends Request
{
    /**
     * On the wire these follow Request's fields in name order: globalCallID, globalCallManagerID,
     * lineCallManagerID, lineID, partition, recType, source, targetDevice, targetInstance,
     * targetType.
     */
    public int lineCallManagerID;
    public int lineID;
    public int globalCallManagerID;
    public int globalCallID;
    public String source;
    public String partition;
    public String targetDevice;
    public int recType;
    public int targetType;
    public int targetInstance;

    public LineStartMonitorRequest(int sequenceNumber, int lineCallManagerID, int lineID, int globalCallManagerID, int globalCallID, String source, String partition, String targetDevice, int recType, int targetType, int targetInstance)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.globalCallManagerID = globalCallManagerID;
        this.globalCallID = globalCallID;
        this.source = source;
        this.partition = partition;
        this.targetDevice = targetDevice;
        this.recType = recType;
        this.targetType = targetType;
        this.targetInstance = targetInstance;
    }
}
