package com.cisco.cti.protocol;

/**
 * Stops sending media to the built-in bridge.
 */
public class CallStopSendMediaToBIBRequest extends CallRequest
{
    /**
     * Stopping needs no bridge address; only the line and call-leg handles are carried.
     */
    public CallStopSendMediaToBIBRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
    }
}
