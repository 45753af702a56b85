package com.cisco.cti.protocol;

/**
 * Starts a consult call for a conference.
 */
public class CallSetupConferenceRequest extends CallRequest
{
    /**
     * The global call pair is kept apart from the call-leg pair that CallRequest holds.
     */
    public int globalCallManagerID;
    public int globalCallID;
    public String destination;
    public String destinationPartition;
    public byte[] userData;

    /**
     * userData is kept as the caller's array, not copied. destination and destinationPartition are
     * adjacent strings, so a swap compiles.
     */
    public CallSetupConferenceRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int globalCallManagerID, int globalCallID, String destination, String destinationPartition, byte[] userData)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.globalCallManagerID = globalCallManagerID;
        this.globalCallID = globalCallID;
        this.destination = destination;
        this.destinationPartition = destinationPartition;
        this.userData = userData;
    }
}
