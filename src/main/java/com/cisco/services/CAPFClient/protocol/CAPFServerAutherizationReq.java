package com.cisco.services.CAPFClient.protocol;

/**
 * Server request: authorize with the protocol version, the authorization type (2: string) and a random block.
 */
public final class CAPFServerAutherizationReq extends CAPFMessage {

    public CAPFVersionIE version;

    public CAPFAuthTypeIE authType;

    public CAPFRandomIE random;

    /**
     * Each element is stored as given, null included. The fields are public and may be replaced
     * later.
     */
    public CAPFServerAutherizationReq(int sessionId, CAPFVersionIE version, CAPFAuthTypeIE authType, CAPFRandomIE random) {
        super(sessionId);
        this.version = version;
        this.authType = authType;
        this.random = random;
    }
}
