package com.cisco.jtapi;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.cisco.cti.client.CtiClientProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.ProviderUnavailableException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.capf.CAPFServer;
import standin.capf.CertIssuer;
import standin.cti.CtiServerStandIn;
import standin.ctl.CTLWriter;

/**
 * The jtapi.ini security record of the login user: the certificate list over the TFTP server of .ci/run, enrollment
 * at the CAPF stand-in, then the CTI stand-in over TLS, which accepts only certificates of the CAPF stand-in's CA.
 */
public class SecureProviderTest
{
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static File saved;
    static CAPFServer capf;
    static CtiServerStandIn server;

    @BeforeClass
    public static void start() throws Exception
    {
        // Skips the class rather than failing it when the TFTP server's settings are absent. capf
        // then stays null for stop.
        assumeTrue("TFTP_DIR and TFTP_PORT not set", System.getenv("TFTP_DIR") != null && System.getenv("TFTP_PORT") != null);
        saved = ProviderImplTest.saveIni();
        // Built only for its constructor, which installs the FIPS providers the enrollment servers
        // need.
        new ServerCertDownloaderFIPS();   // the FIPS providers, as the download sets them up, for the stand-ins too
        // Port 0 picks a free port, read back with getPort. "12345" is the auth code that open
        // must pass to enroll.
        capf = new CAPFServer(0, "12345");
        KeyPair ctiKeys = CertIssuer.newKeyPair(), sast = CertIssuer.newKeyPair();
        // Self-signed: no issuer certificate, signed with its own private key.
        X509Certificate ctiCert = CertIssuer.issue("CTI", ctiKeys.getPublic(), null, ctiKeys.getPrivate(), false);
        File certs = tmp.newFolder();
        Files.write(new File(certs, "CAPF.der").toPath(), capf.caCert.getEncoded());
        Files.write(new File(certs, "CTI.der").toPath(), ctiCert.getEncoded());
        // The same file name ServerCertDownloaderFIPSTest writes, so the two classes replace each
        // other's list.
        try (FileOutputStream out = new FileOutputStream(new File(System.getenv("TFTP_DIR"), "CTLCAPF7F000001.tlv")))
        {
            CTLWriter.write(certs, "SAST-cucm", CertIssuer.issue("SAST", sast.getPublic(), null, sast.getPrivate(), false), sast.getPrivate(), out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("capf", capf.caCert);
        ks.setKeyEntry("cti", ctiKeys.getPrivate(), "pass".toCharArray(), new Certificate[] {ctiCert});
        File store = new File(certs, "cti.p12");
        try (FileOutputStream out = new FileOutputStream(store))
        {
            ks.store(out, "pass".toCharArray());
        }
        // One keystore holds both the CTI key and the CAPF CA certificate, so it is passed as key
        // store and trust store.
        server = new CtiServerStandIn(new File("stubs/standin/cti/users.txt"), store, "pass".toCharArray(), store, "pass".toCharArray());
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Null when the assumption skipped start, so nothing was started.
        if (capf == null)
            return;
        capf.close();
        server.stop();
        ProviderImplTest.restoreIni(saved);
    }

    /** Saves jtapiuser's record with secure connection on and a fresh certificate folder, and opens the provider. */
    static Provider open(String authCode, String certPath) throws Exception
    {
        JTAPIProperties p = new JTAPIProperties();
        p.setCtiRequestTimeout(5);
        p.setProviderOpenRequestTimeout(10);
        p.setSecurityPropertyForInstance("jtapiuser", "1", authCode, "127.0.0.1", System.getenv("TFTP_PORT"),
                "127.0.0.1", "" + capf.getPort(), certPath, true, "pass", true);
        p.save(CtiClientProperties.getDefaultPath());
        // Cleared so the assertions see only this enrollment's log.
        capf.log.clear();
        // Serves one enrollment session while getProvider blocks. Daemon so a session that never
        // ends cannot keep the JVM alive.
        Thread session = new Thread(() -> {
            try
            {
                capf.serve("enroll");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
        session.setDaemon(true);
        session.start();
        return JtapiPeerFactory.getJtapiPeer(null).getProvider("127.0.0.1;login=jtapiuser;passwd=secret");
    }

    @Test
    public void enrollsAndComesInServiceOverTls() throws Exception
    {
        // The trailing slash is needed because file names are appended to the path directly.
        String certPath = tmp.newFolder() + "/";
        Provider provider = open("12345", certPath);
        try
        {
            ProviderImplTest.Log log = new ProviderImplTest.Log();
            provider.addObserver(log);
            assertTrue(log.waitFor(111, 10000));
            assertTrue(capf.log.contains("store 1"));
            assertTrue(new File(certPath + "JtapiClientKeyStore-jtapiuser-1").exists());
            // The CTI provider is expected to report security options on once it connects over
            // TLS.
            assertTrue(((com.cisco.cti.client.implementation.Provider) ((ProviderImpl) provider).getCtiProvider()).getSecurityOptions());
        }
        finally
        {
            provider.shutdown();
        }
    }

    @Test
    public void aWrongAuthCodeLeavesTheProviderUnavailable() throws Exception
    {
        try
        {
            // A code different from the "12345" the CAPF server was given, so enrollment fails.
            open("54321", tmp.newFolder() + "/");
            fail();
        }
        catch (ProviderUnavailableException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("reason 4"));
        }
    }
}
