package com.cisco.services.CAPFClient.protocol;

/**
 * Server event: the session ends, reason 1 on success.
 */
public final class CAPFServerEndSessionEv extends CAPFMessage {

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    /**
     * Both elements are stored as given. Only the reason code tells success from failure.
     */
    public CAPFServerEndSessionEv(int sessionId, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo) {
        super(sessionId);
        this.reason = reason;
        this.reasonInfo = reasonInfo;
    }
}
