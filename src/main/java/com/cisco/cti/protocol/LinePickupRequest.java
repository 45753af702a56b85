package com.cisco.cti.protocol;

/**
 * Picks up a call ringing in the pickup group of the line.
 */
public class LinePickupRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public int pickupType;
    public String source;

    /**
     * Decoding calls this with zeros and a null source, then sets every field.
     */
    public LinePickupRequest(int sequenceNumber, int lineCallManagerID, int lineID, int pickupType, String source)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.pickupType = pickupType;
        this.source = source;
    }
}
