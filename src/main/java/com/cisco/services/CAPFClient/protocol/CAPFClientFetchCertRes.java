package com.cisco.services.CAPFClient.protocol;

/**
 * Client reply to fetch certificate: result (3: not found) and the certificates found.
 */
public final class CAPFClientFetchCertRes extends CAPFMessage {

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    public CAPFCertificateTypeIE certType;

    public CAPFCertificateIE cert;

    /**
     * A null reason, reasonInfo, certType or cert is left out of the written body.
     */
    public CAPFClientFetchCertRes(int sessionId, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo, CAPFCertificateTypeIE certType, CAPFCertificateIE cert) {
        super(sessionId);
        this.reason = reason;
        this.reasonInfo = reasonInfo;
        this.certType = certType;
        this.cert = cert;
    }
}
