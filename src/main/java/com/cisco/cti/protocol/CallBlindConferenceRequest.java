package com.cisco.cti.protocol;

/**
 * Adds a party to a conference without a consult call.
 */
public class CallBlindConferenceRequest extends CallRequest
{
    /**
     * The global ids name the conference call, separate from the call-leg ids passed to
     * CallRequest.
     */
    public int globalCallManagerID;
    public int globalCallID;
    public String destination;
    public String destinationPartition;
    public byte[] userData;

    public CallBlindConferenceRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int globalCallManagerID, int globalCallID, String destination, String destinationPartition, byte[] userData)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.globalCallManagerID = globalCallManagerID;
        this.globalCallID = globalCallID;
        this.destination = destination;
        this.destinationPartition = destinationPartition;
        // The array is stored by reference, so later changes by the caller show up in the request.
        this.userData = userData;
    }
}
