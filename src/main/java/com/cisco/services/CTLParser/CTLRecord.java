package com.cisco.services.CTLParser;

import com.cisco.services.CAPFClient.client.CAPFTraceModule;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * One record of the certificate list's payload: a file name and its certificate (none when the
 * length is 0). Layout: short name length, UTF-8 name, int certificate length, certificate DER.
 */
public final class CTLRecord {

    /**
     * Must not be null, because ReadRecord asks it about tracing on every record.
     */
    private final CAPFTraceModule trace;

    private String fileName;

    private X509Certificate cert;

    public CTLRecord(CAPFTraceModule trace) {
        this.trace = trace;
    }

    public CTLRecord(CAPFTraceModule trace, String fileName, X509Certificate cert) {
        this.trace = trace;
        this.fileName = fileName;
        this.cert = cert;
    }

    /** Reads the next record; false at the end of the payload. */
    public boolean ReadRecord(InputStream in) throws IOException, GeneralSecurityException {
        // The first byte is read straight from in, so a clean end of stream returns false. A
        // stream that ends after this byte throws EOFException instead.
        int first = in.read();
        if (first < 0)
            return false;
        // DataInputStream adds no buffering, so in is left just after this record for the next
        // call.
        DataInputStream din = new DataInputStream(in);
        // The name length is two unsigned bytes, high byte first: 0x01 then 0x02 gives 258.
        byte[] name = new byte[(first << 8) | din.readUnsignedByte()];
        din.readFully(name);
        fileName = new String(name, StandardCharsets.UTF_8);
        // The certificate length is a signed four-byte int. A negative value throws
        // NegativeArraySizeException.
        byte[] der = new byte[din.readInt()];
        din.readFully(der);
        // With length 0 no certificate is parsed, and cert keeps its current value, which is null
        // for a fresh record.
        if (der.length > 0)
            cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        // The trace text is built only when detailed tracing is on.
        if (trace.capfDetailedTraceEnabled())
            trace.capfDetailedTrace("CTLRecord: " + fileName + (cert != null ? " " + cert.getSubjectX500Principal() : ""));
        return true;
    }

    public void WriteRecord(OutputStream out) throws IOException, GeneralSecurityException {
        DataOutputStream dout = new DataOutputStream(out);
        // The name is written as UTF-8 bytes, so its length field counts bytes, not characters.
        byte[] name = fileName.getBytes(StandardCharsets.UTF_8);
        // The name must be at most 65535 UTF-8 bytes, because writeShort keeps only the low 16
        // bits of the length.
        dout.writeShort(name.length);
        dout.write(name);
        // A record without a certificate is written with length 0, which ReadRecord reads back as
        // no certificate.
        byte[] der = (cert != null) ? cert.getEncoded() : new byte[0];
        dout.writeInt(der.length);
        dout.write(der);
        // Flushes only this wrapper; out itself is left open.
        dout.flush();
    }

    public X509Certificate getCert() {
        return cert;
    }

    public String getExtractedFileName() {
        return fileName;
    }
}
