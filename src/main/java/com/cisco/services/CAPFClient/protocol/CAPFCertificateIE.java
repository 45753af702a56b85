package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A certificate chain: byte count, then for each certificate a short length and its DER.
 */
public final class CAPFCertificateIE extends CAPFIE {

    public final X509Certificate[] certs;

    public CAPFCertificateIE(X509Certificate[] certs, short length) {
        super(length);
        this.certs = certs;
    }

    CAPFCertificateIE(DataInputStream in, short length) throws IOException, CertificateException {
        super(length);
        // The count is an unsigned byte, so there are at most 255 certificates, and each DER is at
        // most 65535 bytes.
        certs = new X509Certificate[in.readUnsignedByte()];
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (int i = 0; i < certs.length; i++) {
            byte[] der = new byte[in.readUnsignedShort()];
            in.readFully(der);
            // A parse failure throws CertificateException, which CAPFIE.read() wraps in an
            // IOException naming this class.
            certs[i] = (X509Certificate) factory.generateCertificate(new java.io.ByteArrayInputStream(der));
        }
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.writeByte(certs.length);
        try {
            for (int i = 0; i < certs.length; i++) {
                byte[] der = certs[i].getEncoded();
                out.writeShort(der.length);
                out.write(der);
            }
        } catch (CertificateEncodingException e) {
            // writeValue may only throw IOException, so the encoding error is wrapped with its
            // cause.
            throw new IOException(e);
        }
    }
}
