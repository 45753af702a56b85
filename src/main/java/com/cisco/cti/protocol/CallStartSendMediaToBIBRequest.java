package com.cisco.cti.protocol;

/**
 * Sends the call's media to the built-in bridge.
 */
public class CallStartSendMediaToBIBRequest extends CallRequest
{
    /**
     * The port is a string, not an int; nothing here parses or checks either value.
     */
    public String bibIP;
    public String bibPort;

    public CallStartSendMediaToBIBRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, String bibIP, String bibPort)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.bibIP = bibIP;
        this.bibPort = bibPort;
    }
}
