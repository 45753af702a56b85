package com.cisco.cti.protocol;

/**
 * Transfers the call to another call of the line.
 */
public class CallDirectTransferRequest extends CallRequest
{
    public ClientCallHandle otherCall;

    /**
     * The handle is stored by reference, not copied.
     */
    public CallDirectTransferRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, ClientCallHandle otherCall)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.otherCall = otherCall;
    }
}
