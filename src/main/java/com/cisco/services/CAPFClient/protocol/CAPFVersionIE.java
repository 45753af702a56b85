package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The protocol version.
 */
public final class CAPFVersionIE extends CAPFIE {

    public final byte version;

    /**
     * Any byte is accepted as the version; nothing compares it with a supported value.
     */
    public CAPFVersionIE(byte version, short length) {
        super(length);
        this.version = version;
    }

    /**
     * Reads exactly one byte for the value. length is kept as given.
     */
    CAPFVersionIE(DataInputStream in, short length) throws IOException {
        this(in.readByte(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.writeByte(version);
    }
}
