package com.cisco.cti.protocol;

/**
 * Dials a number on a call leg.
 */
public class CallDialRequest extends CallRequest
{
    public String destination;

    /**
     * The destination is passed as given, with no check here.
     */
    public CallDialRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, String destination)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.destination = destination;
    }
}
