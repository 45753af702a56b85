package com.cisco.services.CAPFClient.protocol;

/**
 * Server request: decrypt the data block with the private key.
 */
public final class CAPFServerDecryptReq extends CAPFMessage {

    public CAPFDataBlockIE dataIE;

    /**
     * Only holds the data block; this class does no decryption.
     */
    public CAPFServerDecryptReq(int sessionId, CAPFDataBlockIE dataIE) {
        super(sessionId);
        this.dataIE = dataIE;
    }
}
