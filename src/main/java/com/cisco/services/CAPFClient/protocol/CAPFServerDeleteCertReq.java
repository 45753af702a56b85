package com.cisco.services.CAPFClient.protocol;

/**
 * Server request: delete the stored certificate of this issuer and serial number.
 */
public final class CAPFServerDeleteCertReq extends CAPFMessage {

    public CAPFCertificateIDIE certID;

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    /**
     * The reason and its text travel with the certificate ID. None of the three is checked for
     * null.
     */
    public CAPFServerDeleteCertReq(int sessionId, CAPFCertificateIDIE certID, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo) {
        super(sessionId);
        this.certID = certID;
        this.reason = reason;
        this.reasonInfo = reasonInfo;
    }
}
