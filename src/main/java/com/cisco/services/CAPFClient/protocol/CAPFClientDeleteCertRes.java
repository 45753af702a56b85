package com.cisco.services.CAPFClient.protocol;

/**
 * Client reply to delete certificate: the certificate ID and result.
 */
public final class CAPFClientDeleteCertRes extends CAPFMessage {

    public CAPFCertificateIDIE certID;

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    /**
     * read() calls this with only sessionId; the other arguments stay null until matched by field
     * type.
     */
    public CAPFClientDeleteCertRes(int sessionId, CAPFCertificateIDIE certID, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo) {
        super(sessionId);
        this.certID = certID;
        this.reason = reason;
        this.reasonInfo = reasonInfo;
    }
}
