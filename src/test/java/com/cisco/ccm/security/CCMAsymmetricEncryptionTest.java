package com.cisco.ccm.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import standin.capf.CertIssuer;

public class CCMAsymmetricEncryptionTest {

    static KeyPair keys;
    static X509Certificate cert;

    @BeforeClass
    public static void makeCertificate() throws Exception {
        keys = CertIssuer.newKeyPair();
        cert = CertIssuer.issue("CTI", keys.getPublic(), null, keys.getPrivate(), false);
    }

    private static String rsaDecrypt(byte[] data) throws Exception {
        // The padding must match what the class encrypts with, or doFinal fails.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(rsa.doFinal(data), "UTF-8");
    }

    /** How many descriptors of this process are open on a file whose path holds part (Linux: /proc/self/fd). */
    public static int openHandles(String part) throws IOException {
        int n = 0;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // A descriptor closed between listing and reading throws and is not counted.
                    n += Files.readSymbolicLink(fd).toString().contains(part) ? 1 : 0;
                } catch (IOException gone) {
                }
            }
        }
        return n;
    }

    /**
     * The login's secret: AES with a random key (16 characters, one UTF-8 byte each), the key and nonce
     * RSA-encrypted to the server's certificate; the certificate file is closed again.
     */
    @Test
    public void loginSecretDecryptsWithTheKeyAndTheCertificatesPrivateKey() throws Exception {
        CCMAsymmetricEncryption enc = new CCMAsymmetricEncryption();
        String key = enc.getKey();
        // 16 bytes make an AES-128 key.
        assertEquals(16, key.getBytes("UTF-8").length);
        byte[] secret = enc.encryptText_symmetric("password", key);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The secret is the 16-byte IV followed by the ciphertext. "password" pads to one 16-byte
        // block, giving 32 bytes in all.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), 0, 16, "AES"), new IvParameterSpec(secret, 0, 16));
        assertEquals("password", new String(aes.doFinal(secret, 16, secret.length - 16), "UTF-8"));
        assertEquals(key + "nonce", rsaDecrypt(enc.encryptText_asymmetric(key + "nonce", cert.getEncoded(), false)));

        File file = File.createTempFile("cert", ".der");
        file.deleteOnExit();
        Files.write(file.toPath(), cert.getEncoded());
        assertEquals("from file", rsaDecrypt(enc.encryptPassword("from file", file.getPath(), false)));
        // This runs right after encryptPassword read the file, so a stream left open would be
        // counted here. It needs Linux's /proc.
        assertEquals(0, openHandles(file.getPath()));
        assertEquals("from key", rsaDecrypt(enc.encryptPassword("from key", keys.getPublic(), false)));
    }

    /** With FIPS on, CiscoJCE then BC lead the providers, SunRsaSign is gone, and encryption still works. */
    @Test
    public void fipsModeInstallsCiscoJCEThenBouncyCastle() throws Exception {
        CCMAsymmetricEncryption enc = new CCMAsymmetricEncryption(false);
        assertEquals("fips", rsaDecrypt(enc.encryptText_asymmetric("fips", cert.getEncoded(), true)));
        assertEquals("again", rsaDecrypt(enc.encryptPassword("again", cert.getEncoded(), true)));
        // These are checked after encrypting with FIPS on, which is what installs the providers.
        // The provider list is global to the JVM, so the changes outlast this test.
        assertEquals("CiscoJCE", Security.getProviders()[0].getName());
        assertEquals("BC", Security.getProviders()[1].getName());
        assertNull(Security.getProvider("SunRsaSign"));
        assertTrue(CCMAsymmetricEncryptionFIPSManagerLinux.isFIPSEnabled());
        assertEquals("CiscoJCE", SecureRandom.getInstance("FIPSPRNG").getProvider().getName());
    }

    /** Runs job as on an OS that is neither Windows nor Linux. */
    public static void onOtherSystem(ThrowingRunnable job) throws Throwable {
        String os = System.getProperty("os.name");
        // os.name is global to the JVM, and the finally block restores it even when the job fails.
        System.setProperty("os.name", "Mac OS X");
        try {
            job.run();
        } finally {
            System.setProperty("os.name", os);
        }
    }

    /** An OS that is neither Windows nor Linux sets up the same providers. */
    @Test
    public void fipsModeOnOtherSystems() throws Throwable {
        // With CiscoJCE removed first, the providers must be installed again under the other OS
        // rather than left over from an earlier test in this JVM.
        Security.removeProvider("CiscoJCE");
        onOtherSystem(this::fipsModeInstallsCiscoJCEThenBouncyCastle);
    }
}
