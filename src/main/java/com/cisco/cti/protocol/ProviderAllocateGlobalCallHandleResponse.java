package com.cisco.cti.protocol;

/**
 * A new global call ID.
 */
public class ProviderAllocateGlobalCallHandleResponse extends Response
{
    /**
     * Together with callID this forms the new global call ID; neither alone identifies it.
     */
    public int callManagerID;
    public int callID;

    public ProviderAllocateGlobalCallHandleResponse(int sequenceNumber, int callManagerID, int callID)
    {
        super(sequenceNumber);
        this.callManagerID = callManagerID;
        this.callID = callID;
    }
}
