package com.cisco.services.CAPFClient.protocol;

/**
 * Client reply to the decrypt request: the plain data and result.
 */
public final class CAPFClientDecryptRes extends CAPFMessage {

    public CAPFDataBlockIE datablock;

    public CAPFReasonIE reason;

    public CAPFReasonInfoIE reasonInfo;

    /**
     * Any element may be null, and a null element is left out of the written body.
     */
    public CAPFClientDecryptRes(int sessionId, CAPFDataBlockIE datablock, CAPFReasonIE reason, CAPFReasonInfoIE reasonInfo) {
        super(sessionId);
        this.datablock = datablock;
        this.reason = reason;
        this.reasonInfo = reasonInfo;
    }
}
