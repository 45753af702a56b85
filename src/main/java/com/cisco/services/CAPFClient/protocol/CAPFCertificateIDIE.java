package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A certificate's ID: short issuer length, the issuer's DER name, byte serial length, the serial
 * number's bytes.
 */
public final class CAPFCertificateIDIE extends CAPFIE {

    public final byte[] issuerName;

    public final byte[] serialNumber;

    public CAPFCertificateIDIE(byte[] issuerName, byte[] serialNumber, short length) {
        super(length);
        this.issuerName = issuerName;
        this.serialNumber = serialNumber;
    }

    CAPFCertificateIDIE(DataInputStream in, short length) throws IOException {
        super(length);
        // The issuer length is an unsigned short (0 to 65535) and the serial length an unsigned
        // byte (0 to 255).
        issuerName = new byte[in.readUnsignedShort()];
        in.readFully(issuerName);
        serialNumber = new byte[in.readUnsignedByte()];
        in.readFully(serialNumber);
    }

    void writeValue(DataOutputStream out) throws IOException {
        // A null field is written as length 0, so reading it back gives an empty array, not null.
        byte[] issuer = (issuerName != null) ? issuerName : new byte[0];
        byte[] serial = (serialNumber != null) ? serialNumber : new byte[0];
        out.writeShort(issuer.length);
        out.write(issuer);
        out.writeByte(serial.length);
        out.write(serial);
    }
}
