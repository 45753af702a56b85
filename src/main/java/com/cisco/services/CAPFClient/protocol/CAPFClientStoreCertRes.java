package com.cisco.services.CAPFClient.protocol;

/**
 * Client reply to store certificate: result.
 */
public final class CAPFClientStoreCertRes extends CAPFMessage {

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    /**
     * If every element is null, the message is sent with body length 0.
     */
    public CAPFClientStoreCertRes(int sessionId, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo) {
        super(sessionId);
        this.reason = reason;
        this.reasonInfo = reasonInfo;
    }
}
