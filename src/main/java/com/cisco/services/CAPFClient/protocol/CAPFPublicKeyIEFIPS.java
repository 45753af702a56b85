package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * An RSA public key as its X.509 SubjectPublicKeyInfo DER.
 */
public final class CAPFPublicKeyIEFIPS extends CAPFIE {

    public final PublicKey publicKey;

    /**
     * The key is stored as given. length is kept separately and is not derived from the key's
     * encoding.
     */
    public CAPFPublicKeyIEFIPS(PublicKey publicKey, short length) {
        super(length);
        this.publicKey = publicKey;
    }

    /**
     * Every remaining byte of in is taken as the key's DER, so in must end where this element's
     * value ends. Only RSA keys are accepted; any other encoding throws a
     * GeneralSecurityException.
     */
    CAPFPublicKeyIEFIPS(DataInputStream in, short length) throws IOException, GeneralSecurityException {
        this(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(in.readAllBytes())), length);
    }

    /**
     * Writes the same SubjectPublicKeyInfo DER that the reading constructor expects.
     */
    void writeValue(DataOutputStream out) throws IOException {
        out.write(publicKey.getEncoded());
    }
}
