package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The retry delay.
 */
public final class CAPFDelayIE extends CAPFIE {

    public final short delay;

    public CAPFDelayIE(short delay, short length) {
        super(length);
        this.delay = delay;
    }

    CAPFDelayIE(DataInputStream in, short length) throws IOException {
        // This is a signed 16-bit value, so wire values above 32767 read back negative.
        this(in.readShort(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.writeShort(delay);
    }
}
