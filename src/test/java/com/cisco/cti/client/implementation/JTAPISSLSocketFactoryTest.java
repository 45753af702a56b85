package com.cisco.cti.client.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cisco.ccm.security.CCMAsymmetricEncryptionTest;

import standin.capf.CertIssuer;

public class JTAPISSLSocketFactoryTest {

    static final char[] PASS = "pass".toCharArray();
    static KeyPair serverKeys, clientKeys;
    static X509Certificate serverCert, clientCert;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void makeCertificates() throws Exception {
        serverKeys = CertIssuer.newKeyPair();
        serverCert = CertIssuer.issue("CTI server", serverKeys.getPublic(), null, serverKeys.getPrivate(), false);
        clientKeys = CertIssuer.newKeyPair();
        clientCert = CertIssuer.issue("client", clientKeys.getPublic(), null, clientKeys.getPrivate(), false);
    }

    static KeyStore store(X509Certificate trusted, KeyPair keys, X509Certificate own) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Loading from null creates an empty store in memory.
        ks.load(null, PASS);
        ks.setCertificateEntry("trusted", trusted);
        // Without keys the store holds only the trusted certificate, which is how the server-side
        // store files are written.
        if (keys != null)
            ks.setKeyEntry("own", keys.getPrivate(), PASS, new Certificate[] { own });
        return ks;
    }

    void write(String name, KeyStore ks) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name))) {
            ks.store(out, PASS);
        }
    }

    /**
     * A TLS server on 127.0.0.1 with keys and cert that requires a client certificate trusted by
     * trusted; the factory's socket must get through. Returns the client's certificate.
     */
    public static X509Certificate handshake(SSLSocketFactory factory, KeyPair keys, X509Certificate cert, X509Certificate trusted) throws Exception {
        KeyStore ks = store(trusted, keys, cert);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Port 0 takes any free port; backlog 1 suffices for the one connection.
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The server demands a client certificate, so the handshake fails unless the factory
            // presents one trusted by trusted.
            server.setNeedClientAuth(true);
            Thread accept = new Thread(() -> {
                try (SSLSocket s = (SSLSocket) server.accept()) {
                    // The byte written here makes the client's read finish the handshake; the read
                    // then blocks until the client closes.
                    s.getOutputStream().write(7);
                    s.getInputStream().read();
                } catch (IOException e) {
                }
            });
            accept.start();
            try (SSLSocket socket = (SSLSocket) factory.createSocket("127.0.0.1", server.getLocalPort())) {
                assertEquals(7, socket.getInputStream().read());
                // The first local certificate is the one the client sent, which handshake(factory)
                // compares with clientCert.
                return (X509Certificate) socket.getSession().getLocalCertificates()[0];
            } finally {
                // Joined so the accept thread has closed its socket before the server socket is
                // closed.
                accept.join();
            }
        }
    }

    static void handshake(SSLSocketFactory factory) throws Exception {
        assertEquals(clientCert, handshake(factory, serverKeys, serverCert, clientCert));
    }

    @Test
    public void eachOverloadBuildsAClientAuthenticatedLink() throws Exception {
        String prefix = tmp.getRoot() + "/";
        // Store files are named the way each overload looks them up: by user and instance, or by
        // server address.
        write("JtapiServerKeyStore-user-1", store(serverCert, null, null));
        write("JtapiClientKeyStore-user-1", store(serverCert, clientKeys, clientCert));
        write("JtapiServerKeyStore-127.0.0.1", store(serverCert, clientKeys, clientCert));
        StringBuffer log = new StringBuffer();
        handshake(JTAPISSLSocketFactory.getFactoryInstance(prefix, "pass", "127.0.0.1", "user", "1", log, true));
        handshake(JTAPISSLSocketFactory.getFactoryInstance("pass", log, true, prefix + "JtapiServerKeyStore-user-1", prefix + "JtapiClientKeyStore-user-1"));
        handshake(JTAPISSLSocketFactory.getFactoryInstance(prefix, "pass", "localhost", log, true));
        // Building the factories must leave no open handle on the store file.
        assertEquals(0, CCMAsymmetricEncryptionTest.openHandles(prefix + "JtapiServerKeyStore-127.0.0.1"));
    }

    /** An OS that is neither Windows nor Linux gets its link as Linux does. */
    @Test
    public void otherSystemsBuildTheLinkAsLinuxDoes() throws Throwable {
        CCMAsymmetricEncryptionTest.onOtherSystem(this::eachOverloadBuildsAClientAuthenticatedLink);
    }

    /** Store names: by user and instance with a password, by server address without; failures come back as IOException. */
    @Test
    public void storeNamesAndFailures() throws Exception {
        String prefix = tmp.getRoot() + "/";
        StringBuffer log = new StringBuffer();
        try {
            // With no password the call must fail as IOException, and the log still names the
            // stores it chose.
            JTAPISSLSocketFactory.getFactoryInstance(prefix, null, "localhost", "user", "1", log, true);
            fail();
        } catch (IOException expected) {
        }
        assertTrue(log.toString(), log.indexOf("ServerCertStore=" + prefix + "JtapiServerKeyStore-127.0.0.1") > 0);
        assertTrue(log.indexOf("ClientCertStore=" + prefix + "JtapiClientKeyStore-user-1") > 0);
        assertTrue(log.indexOf("Caught exception while creating factory") > 0);

        write("JtapiServerKeyStore-user-1", store(serverCert, null, null));
        write("JtapiClientKeyStore-user-1", store(serverCert, clientKeys, clientCert));
        log.setLength(0);
        try {
            // A wrong password fails the same way, as IOException.
            JTAPISSLSocketFactory.getFactoryInstance(prefix, "wrong", "127.0.0.1", "user", "1", log, true);
            fail();
        } catch (IOException expected) {
        }
        // With a password, the server store is looked up by user and instance.
        assertTrue(log.indexOf("ServerCertStore=" + prefix + "JtapiServerKeyStore-user-1") > 0);
        assertTrue(log.indexOf("Caught exception") > 0);
    }
}
