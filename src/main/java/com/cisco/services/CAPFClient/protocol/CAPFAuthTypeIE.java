package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The authorization type: 2 for an authorization string.
 */
public final class CAPFAuthTypeIE extends CAPFIE {

    public final byte authType;

    public CAPFAuthTypeIE(byte authType, short length) {
        super(length);
        this.authType = authType;
    }

    /**
     * Reads one byte. write() zero-pads or cuts the value to length, so only length 1 puts exactly
     * this byte on the wire.
     */
    CAPFAuthTypeIE(DataInputStream in, short length) throws IOException {
        this(in.readByte(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.writeByte(authType);
    }
}
