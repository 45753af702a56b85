package com.cisco.services.CAPFClient.protocol;

/**
 * Server request: report the client's status.
 */
public final class CAPFServerStatusEnquiryReq extends CAPFMessage {

    /**
     * No elements beyond the session ID.
     */
    public CAPFServerStatusEnquiryReq(int sessionId) {
        super(sessionId);
    }
}
