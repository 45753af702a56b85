package com.cisco.jtapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cisco.ccm.security.CCMAsymmetricEncryptionTest;

import standin.capf.CertIssuer;
import standin.ctl.CTLWriter;

/** Needs the TFTP server of .ci/run: TFTP_DIR and TFTP_PORT. */
public class ServerCertDownloaderFIPSTest {

    /**
     * Null when TFTP_DIR is unset. CTL is then only a relative file, never used because the class
     * is skipped.
     */
    static final File TFTP_DIR = System.getenv("TFTP_DIR") != null ? new File(System.getenv("TFTP_DIR")) : null;
    static final File CTL = new File(TFTP_DIR, "CTLCAPF7F000001.tlv");
    static KeyPair sast;
    static X509Certificate sastCert, capfCert;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void makeCertificates() throws Exception {
        assumeTrue("TFTP_DIR and TFTP_PORT not set", TFTP_DIR != null && System.getenv("TFTP_PORT") != null);
        sast = CertIssuer.newKeyPair();
        sastCert = CertIssuer.issue("SAST", sast.getPublic(), null, sast.getPrivate(), false);
        KeyPair capf = CertIssuer.newKeyPair();
        capfCert = CertIssuer.issue("CAPF", capf.getPublic(), null, capf.getPrivate(), true);
    }

    /** Publishes a certificate list holding CAPF.der, signed with key under the name of signerCert. */
    void publish(X509Certificate signerCert, KeyPair key) throws Exception {
        // A fresh folder per list so it holds only CAPF.der.
        File certs = tmp.newFolder();
        Files.write(new File(certs, "CAPF.der").toPath(), capfCert.getEncoded());
        // Overwrites the list the TFTP server hands out.
        try (FileOutputStream out = new FileOutputStream(CTL)) {
            CTLWriter.write(certs, "SAST-cucm", signerCert, key.getPrivate(), out);
        }
    }

    static String download(File dir) {
        try {
            new ServerCertDownloaderFIPS().updateServerCertificate("user", "1", "127.0.0.1", System.getenv("TFTP_PORT"),
                    "127.0.0.1", null, dir + "/", "pass", true);
            return null;
        } catch (Exception e) {
            // The message, or null on success, lets each test compare the exact refusal text.
            return e.getMessage();
        }
    }

    @Test
    public void downloadsVerifiesAndStoresTheCertificateList() throws Exception {
        publish(sastCert, sast);
        File dir = tmp.newFolder();
        assertEquals(null, download(dir));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Stored as JtapiServerKeyStore-user-instance. The signer is stored under its name, the
        // other certificates under their file names.
        try (FileInputStream in = new FileInputStream(new File(dir, "JtapiServerKeyStore-user-1"))) {
            ks.load(in, "pass".toCharArray());
        }
        assertEquals(sastCert, ks.getCertificate("SAST-cucm"));
        assertEquals(capfCert, ks.getCertificate("CAPF.der"));
    }

    /** No file, an empty file and a list that its signer's certificate does not verify are refused. */
    @Test
    public void refusesMissingEmptyAndWronglySignedLists() throws Exception {
        File dir = tmp.newFolder();
        // Deleted so the TFTP server has no list to give.
        CTL.delete();
        assertTrue(download(dir).contains("File not found"));
        // A zero-length list.
        new FileOutputStream(CTL).close();
        assertEquals("CTL File size is zero", download(dir));

        KeyPair other = CertIssuer.newKeyPair();
        // Signed with another key while carrying the SAST certificate, so the signature does not
        // verify. The message starts with a space.
        publish(sastCert, other);
        assertEquals(" Couldn't verify Signature", download(dir));
        // once stored, the signer is pinned: a list signed by another SAST is refused
        publish(sastCert, sast);
        // This successful download stores the SAST signer in the keystore.
        assertEquals(null, download(dir));
        // A self-consistent list from a different signer is still refused once a signer is stored.
        publish(CertIssuer.issue("SAST", other.getPublic(), null, other.getPrivate(), false), other);
        assertEquals(" Couldn't verify Signature", download(dir));
        File store = new File(dir, "JtapiServerKeyStore-user-1");
        assertTrue(store.exists());
        // nor is it trusted when the stored signer can't be read
        Files.write(store.toPath(), new byte[] { 1 });
        // The result is ignored; the check is that the unreadable store is left at one byte.
        download(dir);
        assertEquals(1, store.length());
    }

    /** On an OS that is neither Windows nor Linux the download sets up the FIPS providers too. */
    @Test
    public void setsUpTheFipsProvidersOnOtherSystems() throws Throwable {
        // Removed so the constructor must install it again, at the first position.
        Security.removeProvider("CiscoJCE");
        // Runs the constructor as if on a system that is neither Windows nor Linux.
        CCMAsymmetricEncryptionTest.onOtherSystem(ServerCertDownloaderFIPS::new);
        assertEquals("CiscoJCE", Security.getProviders()[0].getName());
    }
}
