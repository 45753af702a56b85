package com.cisco.services.CAPFClient.protocol;

/**
 * Client reply to the status enquiry: status (8: busy).
 */
public final class CAPFClientStatusEnquiryRes extends CAPFMessage {

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    /**
     * read() builds this through its only public constructor, passing sessionId first.
     */
    public CAPFClientStatusEnquiryRes(int sessionId, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo) {
        super(sessionId);
        this.reason = reason;
        this.reasonInfo = reasonInfo;
    }
}
