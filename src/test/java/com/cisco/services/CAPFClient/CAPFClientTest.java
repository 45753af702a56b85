package com.cisco.services.CAPFClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.cisco.ccm.security.CCMAsymmetricEncryptionTest;
import com.cisco.cti.client.implementation.JTAPISSLSocketFactory;
import com.cisco.cti.client.implementation.JTAPISSLSocketFactoryTest;
import com.cisco.jtapi.ServerCertDownloaderFIPS;
import com.cisco.services.CAPFClient.client.CAPFServerEv;
import com.cisco.services.CAPFClient.client.implementation.CAPFClientMgrImplFIPS;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

import standin.capf.CAPFServer;
import standin.capf.CertIssuer;
import standin.ctl.CTLWriter;

/** Enrollment against the CAPF stand-in; the certificate list comes over the TFTP server of .ci/run. */
public class CAPFClientTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static CAPFServer capf;
    static KeyPair ctiKeys;
    static X509Certificate ctiCert;
    static String certPath;
    static File clientStore;

    @BeforeClass
    public static void publishAndDownloadTheCertificateList() throws Exception {
        assumeTrue("TFTP_DIR and TFTP_PORT not set", System.getenv("TFTP_DIR") != null && System.getenv("TFTP_PORT") != null);
        // The client is given capf.getPort(), never a fixed port. "12345" is the authorization
        // string the tests treat as right; "54321" is refused.
        capf = new CAPFServer(0, "12345");
        ctiKeys = CertIssuer.newKeyPair();
        ctiCert = CertIssuer.issue("CTI", ctiKeys.getPublic(), null, ctiKeys.getPrivate(), false);
        KeyPair sast = CertIssuer.newKeyPair();
        File certs = tmp.newFolder();
        // The CAPF and CTI certificates go into the certificate list, which is signed with the
        // SAST key below.
        Files.write(new File(certs, "CAPF.der").toPath(), capf.caCert.getEncoded());
        Files.write(new File(certs, "CTI.der").toPath(), ctiCert.getEncoded());
        // The list goes into the TFTP root, from which the downloader below fetches over
        // TFTP_PORT.
        try (FileOutputStream out = new FileOutputStream(new File(System.getenv("TFTP_DIR"), "CTLCAPF7F000001.tlv"))) {
            CTLWriter.write(certs, "SAST-cucm", CertIssuer.issue("SAST", sast.getPublic(), null, sast.getPrivate(), false), sast.getPrivate(), out);
        }
        // Ends in "/" because store paths are made by appending file names to it.
        certPath = tmp.newFolder() + "/";
        clientStore = new File(certPath + "JtapiClientKeyStore-user-1");
        // Creates the stores under certPath before any test. Each install needs
        // JtapiServerKeyStore-user-1 to be there.
        new ServerCertDownloaderFIPS().updateServerCertificate("user", "1", "127.0.0.1", System.getenv("TFTP_PORT"), "127.0.0.1", null, certPath, "pass", true);
    }

    @AfterClass
    public static void stop() throws Exception {
        // capf stays null when the assumption above skips the class, yet this method still runs.
        if (capf != null)
            capf.close();
    }

    /** The client installs its certificate while the stand-in serves the operations. */
    static CAPFCertInstallStatus install(String authString, String... operations) throws Throwable {
        CAPFClientMgrImplFIPS mgr = new CAPFClientMgrImplFIPS(new CAPFEventHandlerFIPS("pass"));
        return serve(mgr, () -> mgr.installCertificate("user", "1", authString, "127.0.0.1", "" + capf.getPort(), certPath, "pass"), operations);
    }

    /** Runs the client's install while the stand-in serves the operations. */
    static CAPFCertInstallStatus serve(CAPFClientMgrImplFIPS mgr, ThrowingRunnable install, String... operations) throws Throwable {
        // Cleared so each test asserts on its own session only.
        capf.log.clear();
        FutureTask<Boolean> session = new FutureTask<Boolean>(() -> capf.serve(operations));
        new Thread(session).start();
        install.run();
        session.get(30, TimeUnit.SECONDS);
        return mgr.getCertInstallStatus();
    }

    @Test
    public void enrollsAndTheCertificateOpensAClientAuthenticatedLink() throws Throwable {
        File serverStore = new File(certPath + "JtapiServerKeyStore-user-1");
        // Open handles on the server store before and after the install must match, so the install
        // must close what it opens.
        long open = CCMAsymmetricEncryptionTest.openHandles(serverStore.getPath());
        CAPFCertInstallStatus status = install("12345", "enroll");
        assertEquals(Arrays.asList("auth CTI-1", "key verified", "store 1", "end 1"), capf.log);
        assertEquals("server store left open", open, CCMAsymmetricEncryptionTest.openHandles(serverStore.getPath()));
        assertTrue(status.getSuccess());
        assertEquals(1, status.getReason());
        X509Certificate mine = JTAPISSLSocketFactoryTest.handshake(JTAPISSLSocketFactory.getFactoryInstance(
                certPath, "pass", "127.0.0.1", "user", "1", new StringBuffer(), true), ctiKeys, ctiCert, capf.caCert);
        assertEquals("CN=CTI-1", mine.getSubjectX500Principal().getName());
        mine.verify(capf.caCert.getPublicKey());
    }

    @Test
    public void enrollsWithTheSettersAndInstallCertificate() throws Throwable {
        // The tests share certPath in no set order, so the store is deleted to show this install
        // creates it.
        clientStore.delete();
        CAPFClientMgrImplFIPS mgr = new CAPFClientMgrImplFIPS(new CAPFEventHandlerFIPS("pass"));
        mgr.setUserName("user");
        mgr.setInstanceID("1");
        mgr.setAutherizationString("12345");
        mgr.setCAPFServer("127.0.0.1");
        mgr.setCAPFPort("" + capf.getPort());
        mgr.setCertificatePath(certPath);
        mgr.setCertStorePassphrase("pass");
        CAPFCertInstallStatus status = serve(mgr, mgr::installCertificate, "enroll");
        assertEquals(Arrays.asList("auth CTI-1", "key verified", "store 1", "end 1"), capf.log);
        assertTrue(status.getSuccess());
        assertTrue(clientStore.exists());
    }

    @Test
    public void aWrongAuthorizationStringEndsTheSessionWithTheServersReason() throws Throwable {
        clientStore.delete();
        CAPFCertInstallStatus status = install("54321", "enroll");
        assertEquals(Arrays.asList("auth refused CTI-1", "end 4"), capf.log);
        assertFalse(status.getSuccess());
        assertEquals(4, status.getReason());
        assertFalse(clientStore.exists());
    }

    @Test
    public void serverDrivenOperationsAfterARetry() throws Throwable {
        // After "delete", the second fetch answers 3 and the client store is gone.
        CAPFCertInstallStatus status = install("12345", "retry", "enroll", "status", "fetch", "delete", "fetch", "abort");
        assertEquals(Arrays.asList("retry", "auth CTI-1", "key verified", "store 1", "status 8", "fetch 1 CN=CTI-1",
                "delete 1", "fetch 3", "abort", "end 1"), capf.log);
        assertTrue(status.getSuccess());
        assertFalse(clientStore.exists());
    }

    @Test
    public void enrollsOnAnOperatingSystemOtherThanWindowsOrLinux() throws Throwable {
        CCMAsymmetricEncryptionTest.onOtherSystem(() -> assertTrue(install("12345", "enroll").getSuccess()));
        assertEquals(Arrays.asList("auth CTI-1", "key verified", "store 1", "end 1"), capf.log);
    }

    @Test
    public void aServerStoreThatCannotBeReadFailsTheInstallWithItsCause() throws Throwable {
        CAPFClientMgrImplFIPS mgr = new CAPFClientMgrImplFIPS(new CAPFEventHandlerFIPS("pass"));
        Exception e = assertThrows(Exception.class, () -> mgr.installCertificate("user", "1", "12345", "127.0.0.1",
                "" + capf.getPort(), tmp.newFolder() + "/", "pass"));
        assertTrue(e.getMessage(), e.getMessage().contains("JtapiServerKeyStore-user-1"));
        assertEquals(2, mgr.getCertInstallStatus().getReason());
    }

    @Test
    public void aCertificateThatCannotBeStoredIsReportedToTheServer() throws Throwable {
        clientStore.delete();
        // A folder where the store file goes makes the write fail. finally removes it so later
        // tests can store again.
        assertTrue(clientStore.mkdir());   // a folder where the client store goes
        try {
            CAPFCertInstallStatus status = install("12345", "enroll");
            assertEquals(Arrays.asList("auth CTI-1", "key verified", "store 2", "end 6"), capf.log);
            assertFalse(status.getSuccess());
        } finally {
            clientStore.delete();
        }
    }

    /**
     * Bounds the test if a retry keeps reconnecting.
     */
    @Test(timeout = 60000)
    public void aRetryWhoseReconnectsFailEndsTheInstallAndALaterInstallGoesOn() throws Throwable {
        CAPFEventHandlerFIPS events = new CAPFEventHandlerFIPS("pass");
        // The proxy points the manager at port 1 on retryLaterEv, before the handler reconnects,
        // so every reconnect fails. All events still reach the handler.
        CAPFClientMgrImplFIPS mgr = new CAPFClientMgrImplFIPS((CAPFServerEv) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { CAPFServerEv.class }, (proxy, method, args) -> {
                    if (method.getName().equals("retryLaterEv"))
                        ((CAPFClientMgrImplFIPS) args[0]).setCAPFPort("1");   // nothing listens there
                    return method.invoke(events, args);
                }));
        CAPFCertInstallStatus status = serve(mgr, () -> {
            mgr.installCertificate("user", "1", "12345", "127.0.0.1", "" + capf.getPort(), certPath, "pass");
            assertFalse(mgr.getCertInstallStatus().getSuccess());
            mgr.setCAPFPort("" + capf.getPort());
            mgr.installCertificate();
        }, "retry", "enroll");
        assertEquals(Arrays.asList("retry", "auth CTI-1", "key verified", "store 1", "end 1"), capf.log);
        assertTrue(status.getSuccess());
    }
}
