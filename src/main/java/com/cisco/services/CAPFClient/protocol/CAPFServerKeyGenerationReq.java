package com.cisco.services.CAPFClient.protocol;

/**
 * Server request: generate a key pair of keySize bits.
 */
public final class CAPFServerKeyGenerationReq extends CAPFMessage {

    public CAPFKeySizeIE keySize;

    /**
     * Holds the requested size only; no key is generated here.
     */
    public CAPFServerKeyGenerationReq(int sessionId, CAPFKeySizeIE keySize) {
        super(sessionId);
        this.keySize = keySize;
    }
}
