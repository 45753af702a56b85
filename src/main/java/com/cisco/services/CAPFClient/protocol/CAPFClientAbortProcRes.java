package com.cisco.services.CAPFClient.protocol;

/**
 * Client reply to abort procedure.
 */
public final class CAPFClientAbortProcRes extends CAPFMessage {

    /**
     * This message has no elements, so its written body is empty (length 0).
     */
    public CAPFClientAbortProcRes(int sessionId) {
        super(sessionId);
    }
}
