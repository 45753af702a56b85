package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The server's random block of the authorization request.
 */
public final class CAPFRandomIE extends CAPFIE {

    public final byte[] random;

    /**
     * The array is stored without a copy, so later changes to it show up in this element and in
     * what writeValue sends.
     */
    public CAPFRandomIE(byte[] random, short length) {
        super(length);
        this.random = random;
    }

    /**
     * All remaining bytes of in become the random block, so in must be limited to this element's
     * value.
     */
    CAPFRandomIE(DataInputStream in, short length) throws IOException {
        this(in.readAllBytes(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.write(random);
    }
}
