package com.cisco.cti.protocol;

/**
 * Confirms LineConnectRequest with the new call leg.
 */
public class LineConnectResponse extends Response
{
    public int callCallManagerID;
    public int callLegID;

    /**
     * These carry the same field names that CallRequest subclasses take as callCallManagerID and
     * callLegID.
     */
    public LineConnectResponse(int sequenceNumber, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber);
        this.callCallManagerID = callCallManagerID;
        this.callLegID = callLegID;
    }
}
