package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The key size in bits.
 */
public final class CAPFKeySizeIE extends CAPFIE {

    public final short keySize;

    public CAPFKeySizeIE(short keySize, short length) {
        super(length);
        this.keySize = keySize;
    }

    CAPFKeySizeIE(DataInputStream in, short length) throws IOException {
        // This is a signed short, so key sizes above 32767 bits read back negative.
        this(in.readShort(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.writeShort(keySize);
    }
}
