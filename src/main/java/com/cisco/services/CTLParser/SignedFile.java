package com.cisco.services.CTLParser;

import com.cisco.services.CAPFClient.client.CAPFTraceModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

/**
 * A signed file such as the certificate list (CTL): a header naming the signer's record and the
 * signature algorithm, the payload (the CTL records), and the signer's signature over header and
 * payload. Layout: UTF signer record name, UTF algorithm, int payload length, payload, int
 * signature length, signature.
 */
public final class SignedFile {

    private final CAPFTraceModule trace;

    /**
     * Raw bytes from readAll. ReadRecord reads its own stream and never uses them.
     */
    private byte[] all;

    private String certAlias;

    private String algorithm;

    private byte[] load;

    /**
     * The header and payload bytes exactly as read, which is what the signature covers.
     */
    private byte[] signedPart;

    private byte[] signature;

    public SignedFile(CAPFTraceModule trace) {
        this.trace = trace;
    }

    /** Reads the whole file, signature included. */
    public void readAll(InputStream in) throws IOException {
        // Reads to the end of the stream without parsing. ReadRecord needs a separate stream to
        // parse.
        all = in.readAllBytes();
    }

    public byte[] getAll() {
        return all;
    }

    /** Parses the header, payload and signature; throws EOFException on a truncated file. */
    public boolean ReadRecord(InputStream in) throws IOException {
        // The whole input is held in memory so that the signed part can be copied out by offset.
        byte[] data = in.readAllBytes();
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        DataInputStream din = new DataInputStream(bin);
        // readUTF reads a two-byte length and modified UTF-8, matching writeUTF in write.
        certAlias = din.readUTF();
        algorithm = din.readUTF();
        // A negative payload length throws NegativeArraySizeException.
        load = new byte[din.readInt()];
        din.readFully(load);
        // available() is the unread rest of data, so this is the number of bytes consumed so far.
        // With 100 bytes in data and 60 left, the first 40 bytes are the signed part.
        signedPart = new byte[data.length - bin.available()];
        System.arraycopy(data, 0, signedPart, 0, signedPart.length);
        signature = new byte[din.readInt()];
        // Any bytes after the signature are neither read nor checked.
        din.readFully(signature);
        if (trace.capfDetailedTraceEnabled())
            trace.capfDetailedTrace("SignedFile: signer=" + certAlias + " algorithm=" + algorithm + " payload=" + load.length);
        // Always true; every failure comes as an exception.
        return true;
    }

    public byte[] getLoad() {
        return load;
    }

    /** The name of the signer's record in the payload. */
    public String getCertAlias() {
        return certAlias;
    }

    public boolean verifySignature(X509Certificate cert) throws GeneralSecurityException {
        // The algorithm name is taken from the file header, so ReadRecord must have run first. An
        // unknown name throws NoSuchAlgorithmException.
        Signature verifier = Signature.getInstance(algorithm);
        verifier.initVerify(cert.getPublicKey());
        verifier.update(signedPart);
        // Returns false for a signature that does not match. A malformed signature may throw
        // SignatureException instead.
        return verifier.verify(signature);
    }

    /** Writes a signed file of the given payload, signed with the signer record's private key. */
    public static void write(OutputStream out, String certAlias, String algorithm, byte[] load, PrivateKey key)
            throws IOException, GeneralSecurityException {
        // Header and payload are first written into memory, so the signer sees exactly the bytes
        // that are output later.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        dout.writeUTF(certAlias);
        dout.writeUTF(algorithm);
        // The payload length goes out as a four-byte int before the payload, as ReadRecord
        // expects.
        dout.writeInt(load.length);
        dout.write(load);
        Signature signer = Signature.getInstance(algorithm);
        signer.initSign(key);
        // Signs the header and payload only; the signature length and the signature are appended
        // afterwards.
        signer.update(bout.toByteArray());
        byte[] sig = signer.sign();
        dout.writeInt(sig.length);
        dout.write(sig);
        // Nothing reaches out until signing has succeeded, so a failed signing writes nothing.
        out.write(bout.toByteArray());
    }
}
