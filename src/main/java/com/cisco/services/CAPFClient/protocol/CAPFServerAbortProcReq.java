package com.cisco.services.CAPFClient.protocol;

/**
 * Server request: abort the current procedure.
 */
public final class CAPFServerAbortProcReq extends CAPFMessage {

    /**
     * No elements follow the session ID in this message.
     */
    public CAPFServerAbortProcReq(int sessionId) {
        super(sessionId);
    }
}
