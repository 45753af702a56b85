package com.cisco.services.CAPFClient.protocol;

/**
 * Client reply to key generation: result and the public key.
 */
public final class CAPFClientKeyGenerationRes extends CAPFMessage {

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    public CAPFPublicKeyIEFIPS publicKey;

    /**
     * The field type must be exactly CAPFPublicKeyIEFIPS, since read() matches fields by the
     * element's exact class.
     */
    public CAPFClientKeyGenerationRes(int sessionId, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo, CAPFPublicKeyIEFIPS publicKey) {
        super(sessionId);
        this.reason = reason;
        this.reasonInfo = reasonInfo;
        this.publicKey = publicKey;
    }
}
