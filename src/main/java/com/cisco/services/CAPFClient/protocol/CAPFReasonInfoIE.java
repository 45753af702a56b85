package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The text of a result or reason.
 */
public final class CAPFReasonInfoIE extends CAPFIE {

    public final byte[] reasonInfo;

    /**
     * Stored without a copy. The bytes are written back unchanged, with no character decoding.
     */
    public CAPFReasonInfoIE(byte[] reasonInfo, short length) {
        super(length);
        this.reasonInfo = reasonInfo;
    }

    /**
     * Takes every remaining byte of in, so in must hold only this element's value.
     */
    CAPFReasonInfoIE(DataInputStream in, short length) throws IOException {
        this(in.readAllBytes(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.write(reasonInfo);
    }
}
