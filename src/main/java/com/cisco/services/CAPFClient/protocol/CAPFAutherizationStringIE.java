package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The authorization string of the device.
 */
public final class CAPFAutherizationStringIE extends CAPFIE {

    public final byte[] autherizationString;

    public CAPFAutherizationStringIE(byte[] autherizationString, short length) {
        super(length);
        // The array is kept as given, not copied.
        this.autherizationString = autherizationString;
    }

    CAPFAutherizationStringIE(DataInputStream in, short length) throws IOException {
        // The stream holds only this element's value, so readAllBytes takes exactly length bytes,
        // possibly none.
        this(in.readAllBytes(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.write(autherizationString);
    }
}
