package com.cisco.cti.protocol;

/**
 * Ends a persistent call of a line.
 */
public class LineDisconnectPersistentCallRequest extends CallRequest
{
    /**
     * Needs a call-leg handle, though the create request takes none.
     */
    public LineDisconnectPersistentCallRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
    }
}
