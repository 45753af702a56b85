package com.cisco.services.CAPFClient.protocol;

/**
 * Client reply to the authorization request: version, result, device ID and authorization string.
 */
public final class CAPFClientAutherizationRes extends CAPFMessage {

    public CAPFVersionIE version;

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    public CAPFDeviceIDIE deviceID;

    public CAPFAutherizationStringIE autherizationString;

    /**
     * The element fields are public and not final because CAPFMessage.read() calls this with only
     * sessionId and sets them afterwards by reflection.
     */
    public CAPFClientAutherizationRes(int sessionId, CAPFVersionIE version, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo, CAPFDeviceIDIE deviceID, CAPFAutherizationStringIE autherizationString) {
        super(sessionId);
        this.version = version;
        this.reason = reason;
        this.reasonInfo = reasonInfo;
        this.deviceID = deviceID;
        this.autherizationString = autherizationString;
    }
}
