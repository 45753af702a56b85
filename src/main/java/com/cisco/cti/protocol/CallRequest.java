package com.cisco.cti.protocol;

/**
 * A request about one call leg on one line.
 */
public abstract class CallRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public int callCallManagerID;
    public int callLegID;

    /**
     * The line pair comes before the call-leg pair. All four are plain ints, so passing them in
     * the wrong order still compiles.
     */
    protected CallRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.callCallManagerID = callCallManagerID;
        this.callLegID = callLegID;
    }
}
