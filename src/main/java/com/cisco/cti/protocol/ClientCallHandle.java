package com.cisco.cti.protocol;

/**
 * A call leg named in a request.
 */
public class ClientCallHandle
{
    /**
     * This is the same pair that CallRequest keeps as callCallManagerID and callLegID.
     */
    public int callManagerID;
    public int callLegID;

    public ClientCallHandle(int callManagerID, int callLegID)
    {
        this.callManagerID = callManagerID;
        this.callLegID = callLegID;
    }
}
