package com.cisco.services.CAPFClient.protocol;

/**
 * Server request: store the certificate chain issued for the key.
 */
public final class CAPFServerStoreCertReq extends CAPFMessage {

    public CAPFCertificateTypeIE certType;

    public CAPFCertificateIE cert;

    /**
     * The certificate type and chain are stored as given, without parsing.
     */
    public CAPFServerStoreCertReq(int sessionId, CAPFCertificateTypeIE certType, CAPFCertificateIE cert) {
        super(sessionId);
        this.certType = certType;
        this.cert = cert;
    }
}
