package com.cisco.cti.protocol;

/**
 * Parks a call.
 */
public class CallParkRequest extends CallRequest
{
    public int parkType;
    public String parkDN;

    /**
     * parkType and parkDN are passed as given, with no check here.
     */
    public CallParkRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int parkType, String parkDN)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.parkType = parkType;
        this.parkDN = parkDN;
    }
}
