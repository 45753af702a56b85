package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A result or reason code: 1 success, 3 not found, 8 busy.
 */
public final class CAPFReasonIE extends CAPFIE {

    public final byte reason;

    /**
     * Any byte value is accepted; the codes named in the class comment are not checked.
     */
    public CAPFReasonIE(byte reason, short length) {
        super(length);
        this.reason = reason;
    }

    /**
     * Reads exactly one byte. A larger length leaves the rest of the value unread.
     */
    CAPFReasonIE(DataInputStream in, short length) throws IOException {
        this(in.readByte(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.writeByte(reason);
    }
}
