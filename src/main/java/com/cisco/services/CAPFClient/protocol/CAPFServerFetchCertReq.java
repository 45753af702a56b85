package com.cisco.services.CAPFClient.protocol;

/**
 * Server request: send the stored certificate of this issuer and serial number.
 */
public final class CAPFServerFetchCertReq extends CAPFMessage {

    public CAPFCertificateIDIE certID;

    /**
     * Holds only the certificate ID; no certificate data is carried.
     */
    public CAPFServerFetchCertReq(int sessionId, CAPFCertificateIDIE certID) {
        super(sessionId);
        this.certID = certID;
    }
}
