package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The certificate type.
 */
public final class CAPFCertificateTypeIE extends CAPFIE {

    public final byte certificateType;

    public CAPFCertificateTypeIE(byte certificateType, short length) {
        super(length);
        this.certificateType = certificateType;
    }

    /**
     * Reads one byte. With length 1 the written value is exactly this byte, since write() pads or
     * cuts to length.
     */
    CAPFCertificateTypeIE(DataInputStream in, short length) throws IOException {
        this(in.readByte(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.writeByte(certificateType);
    }
}
