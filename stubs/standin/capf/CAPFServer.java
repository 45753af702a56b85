package standin.capf;

import com.cisco.services.CAPFClient.protocol.CAPFAuthTypeIE;
import com.cisco.services.CAPFClient.protocol.CAPFCertificateIDIE;
import com.cisco.services.CAPFClient.protocol.CAPFCertificateIE;
import com.cisco.services.CAPFClient.protocol.CAPFCertificateTypeIE;
import com.cisco.services.CAPFClient.protocol.CAPFClientAbortProcRes;
import com.cisco.services.CAPFClient.protocol.CAPFClientAutherizationRes;
import com.cisco.services.CAPFClient.protocol.CAPFClientDecryptRes;
import com.cisco.services.CAPFClient.protocol.CAPFClientDeleteCertRes;
import com.cisco.services.CAPFClient.protocol.CAPFClientEncryptRes;
import com.cisco.services.CAPFClient.protocol.CAPFClientFetchCertRes;
import com.cisco.services.CAPFClient.protocol.CAPFClientKeyGenerationRes;
import com.cisco.services.CAPFClient.protocol.CAPFClientStatusEnquiryRes;
import com.cisco.services.CAPFClient.protocol.CAPFClientStoreCertRes;
import com.cisco.services.CAPFClient.protocol.CAPFDataBlockIE;
import com.cisco.services.CAPFClient.protocol.CAPFDelayIE;
import com.cisco.services.CAPFClient.protocol.CAPFKeySizeIE;
import com.cisco.services.CAPFClient.protocol.CAPFMessage;
import com.cisco.services.CAPFClient.protocol.CAPFMessageInputStream;
import com.cisco.services.CAPFClient.protocol.CAPFMessageOutputStream;
import com.cisco.services.CAPFClient.protocol.CAPFRandomIE;
import com.cisco.services.CAPFClient.protocol.CAPFReasonIE;
import com.cisco.services.CAPFClient.protocol.CAPFReasonInfoIE;
import com.cisco.services.CAPFClient.protocol.CAPFServerAbortProcReq;
import com.cisco.services.CAPFClient.protocol.CAPFServerAutherizationReq;
import com.cisco.services.CAPFClient.protocol.CAPFServerDecryptReq;
import com.cisco.services.CAPFClient.protocol.CAPFServerDeleteCertReq;
import com.cisco.services.CAPFClient.protocol.CAPFServerEncryptReq;
import com.cisco.services.CAPFClient.protocol.CAPFServerEndSessionEv;
import com.cisco.services.CAPFClient.protocol.CAPFServerFetchCertReq;
import com.cisco.services.CAPFClient.protocol.CAPFServerKeyGenerationReq;
import com.cisco.services.CAPFClient.protocol.CAPFServerRetryLaterEv;
import com.cisco.services.CAPFClient.protocol.CAPFServerStatusEnquiryReq;
import com.cisco.services.CAPFClient.protocol.CAPFServerStoreCertReq;
import com.cisco.services.CAPFClient.protocol.CAPFVersionIE;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the call server's CAPF service (not to be had): a TLS server on 127.0.0.1 that drives
 * CAPF sessions with the client's own protocol classes. Its CA key and self-signed CA certificate,
 * made at start, are also its TLS identity. Operations of a session, in the order given:
 * <ul>
 * <li>enroll: authorization (the authorization string, device ID "CTI-..."; else the session ends
 * with reason 4), key generation, a challenge signed (SHA256withRSA) and one decrypted by the new key
 * (else reason 5), a certificate issued for the key by the CA, store certificate (else reason 6);</li>
 * <li>status, fetch, delete, abort: status enquiry, fetch, delete and abort of the issued certificate;</li>
 * <li>retry: retry later (500 ms), then the client's next connection continues the session.</li>
 * </ul>
 * Then the session ends with reason 1. Each result goes to the log, e.g. "fetch 1", "end 1".
 * <p>
 * java standin.capf.CAPFServer PORT CERTDIR AUTHSTRING [OPERATION]... (default: enroll) writes the CA
 * certificate to CERTDIR/CAPF.der for the certificate list and serves clients until stopped.
 */
public final class CAPFServer {

    public final X509Certificate caCert;
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final KeyPair caKeys;
    private final SSLServerSocket server;
    private final String authString;
    private final SecureRandom random = new SecureRandom();
    private SSLSocket socket;
    private CAPFMessageInputStream in;
    private CAPFMessageOutputStream out;
    private int sessionId;
    private X509Certificate issued;

    public CAPFServer(int port, String authString) throws Exception {
        this.authString = authString;
        caKeys = CertIssuer.newKeyPair();
        caCert = CertIssuer.issue("CAPF", caKeys.getPublic(), null, caKeys.getPrivate(), true);
        char[] pass = "capf".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, pass);
        ks.setKeyEntry("capf", caKeys.getPrivate(), pass, new Certificate[] { caCert });
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void accept() throws IOException {
        socket = (SSLSocket) server.accept();
        socket.setSoTimeout(30000);
        in = new CAPFMessageInputStream(socket.getInputStream());
        out = new CAPFMessageOutputStream(socket.getOutputStream());
        sessionId = random.nextInt(Integer.MAX_VALUE);
    }

    private void send(CAPFMessage message) throws IOException {
        out.write(message);
        out.flush();
    }

    private <T extends CAPFMessage> T reply(Class<T> type) throws IOException {
        CAPFMessage message = in.readMessage();
        if (!type.isInstance(message))
            throw new IOException("expected " + type.getName() + ", got " + message);
        return type.cast(message);
    }

    private static CAPFReasonInfoIE info(String text) {
        return new CAPFReasonInfoIE(text.getBytes(), (short) text.length());
    }

    private static String text(CAPFReasonIE reason) {
        return String.valueOf(reason != null ? reason.reason : 0);
    }

    private CAPFCertificateIDIE certID() {
        byte[] issuer = issued.getIssuerX500Principal().getEncoded();
        byte[] serial = issued.getSerialNumber().toByteArray();
        return new CAPFCertificateIDIE(issuer, serial, (short) (2 + issuer.length + 1 + serial.length));
    }

    /** Ends the session with reason and waits for the client to close the link. */
    private void end(byte reason, String text) throws IOException {
        send(new CAPFServerEndSessionEv(sessionId, new CAPFReasonIE(reason, (short) 1), info(text)));
        log.add("end " + reason);
        waitClose();
    }

    private void waitClose() throws IOException {
        try {
            while (true)
                in.readMessage();
        } catch (IOException closed) {
            socket.close();
        }
    }

    /** Serves one client session with the given operations; false if it ended early. */
    public boolean serve(String... operations) throws Exception {
        accept();
        for (String operation : operations) {
            if (operation.equals("enroll")) {
                if (!enroll())
                    return false;
            } else if (operation.equals("status")) {
                send(new CAPFServerStatusEnquiryReq(sessionId));
                log.add("status " + text(reply(CAPFClientStatusEnquiryRes.class).reason));
            } else if (operation.equals("fetch")) {
                send(new CAPFServerFetchCertReq(sessionId, certID()));
                CAPFClientFetchCertRes res = reply(CAPFClientFetchCertRes.class);
                boolean found = res.cert != null && Arrays.asList(res.cert.certs).contains(issued);
                log.add("fetch " + text(res.reason) + (found ? " " + issued.getSubjectX500Principal().getName() : ""));
            } else if (operation.equals("delete")) {
                send(new CAPFServerDeleteCertReq(sessionId, certID(), new CAPFReasonIE((byte) 1, (short) 1), info("revoked")));
                log.add("delete " + text(reply(CAPFClientDeleteCertRes.class).reason));
            } else if (operation.equals("abort")) {
                send(new CAPFServerAbortProcReq(sessionId));
                reply(CAPFClientAbortProcRes.class);
                log.add("abort");
            } else if (operation.equals("retry")) {
                send(new CAPFServerRetryLaterEv(sessionId, new CAPFDelayIE((short) 500, (short) 2)));
                log.add("retry");
                waitClose();
                accept();
            } else {
                throw new IllegalArgumentException(operation);
            }
        }
        end((byte) 1, "session done");
        return true;
    }

    private boolean enroll() throws Exception {
        byte[] challenge = new byte[32];
        random.nextBytes(challenge);
        send(new CAPFServerAutherizationReq(sessionId, new CAPFVersionIE(CAPFMessage.getVersion(), (short) 1),
                new CAPFAuthTypeIE((byte) 2, (short) 1), new CAPFRandomIE(challenge, (short) challenge.length)));
        CAPFClientAutherizationRes auth = reply(CAPFClientAutherizationRes.class);
        String device = new String(auth.deviceID.deviceID);
        if (!authString.equals(new String(auth.autherizationString.autherizationString)) || !device.startsWith("CTI-")) {
            log.add("auth refused " + device);
            end((byte) 4, "authorization failed");
            return false;
        }
        log.add("auth " + device);

        send(new CAPFServerKeyGenerationReq(sessionId, new CAPFKeySizeIE((short) 2048, (short) 2)));
        PublicKey key = reply(CAPFClientKeyGenerationRes.class).publicKey.publicKey;

        random.nextBytes(challenge);
        send(new CAPFServerEncryptReq(sessionId, new CAPFDataBlockIE(challenge, (short) challenge.length)));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(key);
        verifier.update(challenge);
        boolean signed = verifier.verify(reply(CAPFClientEncryptRes.class).datablock.dataBlock);

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        byte[] secret = rsa.doFinal(challenge);
        send(new CAPFServerDecryptReq(sessionId, new CAPFDataBlockIE(secret, (short) secret.length)));
        boolean decrypted = Arrays.equals(challenge, reply(CAPFClientDecryptRes.class).datablock.dataBlock);
        if (!signed || !decrypted) {
            log.add("proof of possession failed: signed=" + signed + " decrypted=" + decrypted);
            end((byte) 5, "proof of possession failed");
            return false;
        }
        log.add("key verified");

        issued = CertIssuer.issue(device, key, caCert, caKeys.getPrivate(), false);
        X509Certificate[] chain = { issued, caCert };
        short length = 1;
        for (X509Certificate cert : chain)
            length += 2 + cert.getEncoded().length;
        send(new CAPFServerStoreCertReq(sessionId, new CAPFCertificateTypeIE((byte) 1, (short) 1), new CAPFCertificateIE(chain, length)));
        CAPFReasonIE stored = reply(CAPFClientStoreCertRes.class).reason;
        log.add("store " + text(stored));
        if (stored == null || stored.reason != 1) {
            end((byte) 6, "certificate not stored");
            return false;
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: CAPFServer PORT CERTDIR AUTHSTRING [enroll|status|fetch|delete|abort|retry]...");
            System.exit(2);
        }
        CAPFServer capf = new CAPFServer(Integer.parseInt(args[0]), args[2]);
        File certDir = new File(args[1]);
        certDir.mkdirs();
        Files.write(new File(certDir, "CAPF.der").toPath(), capf.caCert.getEncoded());
        String[] operations = args.length > 3 ? Arrays.copyOfRange(args, 3, args.length) : new String[] { "enroll" };
        System.out.println("CAPF stand-in on 127.0.0.1:" + capf.getPort() + ", CA certificate in " + new File(certDir, "CAPF.der"));
        while (true) {
            int done = capf.log.size();
            try {
                capf.serve(operations);
            } catch (Exception e) {
                capf.log.add("failed: " + e);
            }
            System.out.println(capf.log.subList(done, capf.log.size()));
        }
    }
}
