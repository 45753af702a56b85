package com.cisco.services.CAPFClient.protocol;

/**
 * Server request: sign the data block with the private key.
 */
public final class CAPFServerEncryptReq extends CAPFMessage {

    public CAPFDataBlockIE datablock;

    /**
     * Only holds the data block to be signed; this class does no signing.
     */
    public CAPFServerEncryptReq(int sessionId, CAPFDataBlockIE datablock) {
        super(sessionId);
        this.datablock = datablock;
    }
}
