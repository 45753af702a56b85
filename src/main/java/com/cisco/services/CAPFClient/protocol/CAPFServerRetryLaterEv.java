package com.cisco.services.CAPFClient.protocol;

/**
 * Server event: end the session and connect again after delay milliseconds (0: default).
 */
public final class CAPFServerRetryLaterEv extends CAPFMessage {

    public CAPFDelayIE delay;

    /**
     * The delay element is stored as given. A value of 0 means the default delay.
     */
    public CAPFServerRetryLaterEv(int sessionId, CAPFDelayIE delay) {
        super(sessionId);
        this.delay = delay;
    }
}
