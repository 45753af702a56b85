package com.cisco.cti.protocol;

/**
 * The global call ID of the call picked up.
 */
public class LinePickupResponse extends Response
{
    /**
     * globalCallID goes on the wire before globalCallManagerID, since fields are sorted by name.
     */
    public int globalCallManagerID;
    public int globalCallID;

    public LinePickupResponse(int sequenceNumber, int globalCallManagerID, int globalCallID)
    {
        super(sequenceNumber);
        this.globalCallManagerID = globalCallManagerID;
        this.globalCallID = globalCallID;
    }
}
