package com.cisco.cti.protocol;

/**
 * Makes a persistent call from a line.
 */
public class LineCreatePersistentCallRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public int globalCallManagerID;
    public int globalCallID;
    /**
     * Uses to and toPartition where LineConnectRequest uses destination and partition.
     */
    public String to;
    public String toPartition;

    /**
     * The four leading ints are adjacent, and so are to and toPartition, so swapped arguments
     * compile.
     */
    public LineCreatePersistentCallRequest(int sequenceNumber, int lineCallManagerID, int lineID, int globalCallManagerID, int globalCallID, String to, String toPartition)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.globalCallManagerID = globalCallManagerID;
        this.globalCallID = globalCallID;
        this.to = to;
        this.toPartition = toPartition;
    }
}
