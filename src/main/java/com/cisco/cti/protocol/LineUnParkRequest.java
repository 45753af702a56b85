package com.cisco.cti.protocol;

/**
 * Takes a parked call back to this line.
 */
public class LineUnParkRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public int globalCallManagerID;
    public int globalCallID;
    /**
     * These strings are prefixed with their UTF-8 byte count, so a non-ASCII character adds more
     * than one to the length.
     */
    public String to;
    public String source;

    public LineUnParkRequest(int sequenceNumber, int lineCallManagerID, int lineID, int globalCallManagerID, int globalCallID, String to, String source)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.globalCallManagerID = globalCallManagerID;
        this.globalCallID = globalCallID;
        this.to = to;
        this.source = source;
    }
}
