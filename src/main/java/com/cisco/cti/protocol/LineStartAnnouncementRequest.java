package com.cisco.cti.protocol;

/**
 * Plays an announcement on a call.
 */
public class LineStartAnnouncementRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public int globalCallManagerID;
    public int globalCallID;
    /**
     * Null is sent as length -1 and comes back null; an empty string comes back empty.
     */
    public String audio;

    public LineStartAnnouncementRequest(int sequenceNumber, int lineCallManagerID, int lineID, int globalCallManagerID, int globalCallID, String audio)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.globalCallManagerID = globalCallManagerID;
        this.globalCallID = globalCallID;
        this.audio = audio;
    }
}
