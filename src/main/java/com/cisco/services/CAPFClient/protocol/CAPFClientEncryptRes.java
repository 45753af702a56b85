package com.cisco.services.CAPFClient.protocol;

/**
 * Client reply to the encrypt request: result and the signature.
 */
public final class CAPFClientEncryptRes extends CAPFMessage {

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    public CAPFDataBlockIE datablock;

    /**
     * Elements are written by walking the public fields, so parameter order does not affect the
     * body.
     */
    public CAPFClientEncryptRes(int sessionId, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo, CAPFDataBlockIE datablock) {
        super(sessionId);
        this.reason = reason;
        this.reasonInfo = reasonInfo;
        this.datablock = datablock;
    }
}
