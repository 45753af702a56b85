/*
 * Runs the client side of a CAPF certificate session over TLS and passes each server request to a
 * CAPFServerEv callback. installCertificate stores the connection settings and calls connect,
 * which opens an SSL socket from a PKCS12 store, waits up to 90 s for a helper thread to finish
 * the handshake, and then starts a receive thread and an event handler thread. handleMessage
 * signals eventCondition and queues known server messages in messageQueue; the event handler
 * thread takes them off the queue and passes them to handleMessageFromQueue, which unpacks them
 * into serverEv calls. The send*Res methods build the client responses and write them on the
 * shared output stream. installCertificate blocks while sessionActive or retry is true, and
 * sessionEnded clears sessionActive, wakes that loop and tears down the streams and threads.
 */
package com.cisco.services.CAPFClient.client.implementation;

import com.cisco.services.CAPFClient.CAPFCertInstallStatus;
import com.cisco.services.CAPFClient.client.CAPFClientMgr;
import com.cisco.services.CAPFClient.client.CAPFServerEv;
import com.cisco.services.CAPFClient.client.CAPFServerIntFIPS;
import com.cisco.services.CAPFClient.protocol.CAPFAutherizationStringIE;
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
import com.cisco.services.CAPFClient.protocol.CAPFDeviceIDIE;
import com.cisco.services.CAPFClient.protocol.CAPFMessage;
import com.cisco.services.CAPFClient.protocol.CAPFMessageInputStream;
import com.cisco.services.CAPFClient.protocol.CAPFMessageOutputStream;
import com.cisco.services.CAPFClient.protocol.CAPFPublicKeyIEFIPS;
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
import com.cisco.services.CAPFClient.protocol.UnknownMessageException;
import com.cisco.services.CAPFClient.util.CAPFCondition;
import com.cisco.services.CAPFClient.util.CAPFMessageQueue;
import com.cisco.services.CAPFClient.util.CAPFToken;
import com.cisco.services.CAPFClient.util.ThrowableHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class CAPFClientMgrImplFIPS implements MessageHandler,
		CAPFClientMgr, CAPFServerIntFIPS {

	/**
	 * Used as a plain string prefix of the key store file name, so a directory value must already
	 * end with a path separator.
	 */
	private String certificatePath = null;

	/**
	 * Used both as the host for the socket and, once resolved, in the store file name when no
	 * passphrase is set.
	 */
	private String capfServer = null;

	private String userName = null;

	private String instanceId = null;

	/**
	 * Set true only as the last step of a successful connect and cleared by sessionEnded; while it
	 * is true the wait loop in installCertificate keeps running.
	 */
	private boolean sessionActive = false;

	private SSLSocket sslSocket;

	private CAPFReceiveThread receiveThread;

	private CAPFEventHandlerThread eventHandlerThread;

	private CAPFMessageOutputStream messageOutputStream;

	private CAPFCondition eventCondition;

	/**
	 * One queue for the life of this object, filled by handleMessage and drained by the event
	 * handler thread.
	 */
	private final CAPFMessageQueue messageQueue = new CAPFMessageQueue();

	private final CAPFServerEv serverEv;

	private String autherizationString;

	/**
	 * Created in sessionStarted; in sessionEnded, its take() result decides whether the streams
	 * and threads are torn down.
	 */
	private CAPFToken sessionToken = null;

	/**
	 * Base name of the PKCS12 file that createSSLSocket loads; the file name continues with a dash
	 * and either the server address or the user and instance.
	 */
	private String certStoreName = "JtapiServerKeyStore";

	/**
	 * Serves as both the store password and the key password; only a non-empty passphrase replaces
	 * it.
	 */
	private char[] passphraseChars = "<keystore-passphrase>"
			.toCharArray();

	/**
	 * Updated when setup fails and when the server ends the session; callers read it through
	 * getCertInstallStatus.
	 */
	private final CAPFCertInstallStatusImpl installStatus = new CAPFCertInstallStatusImpl();

	/**
	 * True while delayInstallCertificate is waiting and reconnecting, so the installCertificate
	 * loop keeps waiting even though sessionActive is false.
	 */
	private boolean retry = false;

	/**
	 * Default port, replaced by any value parsed in installCertificate or setCAPFPort.
	 */
	private int capfPort = 3804;

	/**
	 * Null or empty selects the per-server store file name; any other value selects the
	 * per-user-and-instance name.
	 */
	private String passphrase = null;

	public CAPFClientMgrImplFIPS(CAPFServerEv serverEv) {
		// Receives every server event that handleMessageFromQueue passes on.
		this.serverEv = serverEv;
	}

	public final void installCertificate(String userName, String instanceId,
			String autherizationString, String capfServer, String capfPort,
			String certificatePath) throws Exception, IOException,
			java.net.UnknownHostException {
		// Passing a null passphrase selects the per-server store file and keeps whatever
		// passphraseChars already holds.
		installCertificate(userName, instanceId, autherizationString,
				capfServer, capfPort, certificatePath, null);
	}

	/**
	 * Install certificate for
	 * 
	 * @param userName
	 *            user name associated with instanceId
	 * @param instanceId
	 *            UUID represents the instance which needs certificate
	 * @param autherizationString
	 *            generated on User CAPF profile
	 * @param capfServer
	 *            ip or name of CAPF server
	 * @param capfPort
	 *            port number of CAPF server
	 * @param certificatePath
	 *            absolute path of certificate
	 * @param passphrase
	 *            pass phrase to read the store file.
	 * @throws Exceptions
	 *             runTime exception
	 * @throws IOException
	 *             Socket error
	 */
	public final void installCertificate(String userName, String instanceId,
			String autherizationString, String capfServer, String capfPort,
			String certificatePath, String passphrase) throws Exception,
			IOException, java.net.UnknownHostException {
		// A non-numeric port throws NumberFormatException here, before any other setting is
		// stored.
		this.capfPort = Integer.parseInt(capfPort);
		this.userName = userName;
		this.instanceId = instanceId;
		this.autherizationString = autherizationString;
		this.capfServer = capfServer;
		this.certificatePath = certificatePath;
		this.passphrase = passphrase;
		// A null or empty passphrase leaves the previous passphraseChars in place, but it still
		// switches the store file naming to the per-server form.
		if (passphrase != null && passphrase.length() != 0) {
			passphraseChars = passphrase.toCharArray();
		}
		// A fresh condition for each install; handleMessage, sessionEnded and
		// delayInstallCertificate set it to wake the loop below.
		eventCondition = new CAPFCondition();
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".instatllCertificate: user=" + userName
					+ " InstanceID=" + instanceId + " CapfServer=" + capfServer
					+ " certPath=" + certificatePath + certStoreName);
		}
		try {
			connect();
		} catch (Exception ex) {
			// Any connect failure is recorded as unsuccessful with reason 2 before the exception
			// goes back to the caller.
			installStatus.setReason((byte) 2);
			installStatus.setSuccess(false);
			OUT.errorTrace(this + ".installCertificate: caught exception " + ex);
			OUT.logException(ex);
			// throw back the exception
			throw ex;
		}
		// Every server message restarts a 90 s window. For example, with events at 30 s and 100 s
		// and nothing after, the wait at 190 s times out and, unless retry is set, sessionEnded
		// clears sessionActive and the loop ends.
		while (sessionActive || retry) {
			if (eventCondition != null
					&& eventCondition.waitTrue(90000L)) {
				if (OUT.capfDebugTraceEnabled()) {
					OUT.capfDebugTrace(this
							+ ".installCertificate : CAPFEventCondtionWait  Notified");
				}
				// Reset so that the next waitTrue blocks until a new event instead of returning at
				// once.
				eventCondition.reset();
				if (OUT.capfDebugTraceEnabled()) {
					OUT.capfDebugTrace(this
							+ ".installCertificate : CAPFEventCondtion reset");
				}
			} else {
				if (!retry) {
					if (OUT.capfDebugTraceEnabled()) {
						OUT.capfDebugTrace(this
								+ ".installCertificate : CAPF Event timeout, "
								+ "didn't receive any event for 3xEventTimeout,"
								+ " closing the session");
					}
					// Ends the session so that sessionActive becomes false and the loop stops on
					// its next check.
					sessionEnded(this);
				} else {
					if (OUT.capfDebugTraceEnabled()) {
						OUT.capfDebugTrace(this
								+ ".installCertificate : waiting for retry ");
					}
					// While a retry is pending, a timeout only re-arms the wait;
					// delayInstallCertificate wakes the loop when it finishes.
					eventCondition.reset();
				}
			}
		}
	}

	/**
	 * 
	 * @return CAPFCertInstallStatus object containing install status and reason
	 *         code
	 */
	public final CAPFCertInstallStatus getCertInstallStatus() {
		// Returns the live object, whose values can still change while a session is running.
		return installStatus;
	}

	/**
	 * 
	 * @param passphrase
	 *            Client Cert Store passphrase.
	 */
	public final void setCertStorePassphrase(String passphrase) {
		// Takes effect on the next connect, both for the passwords and for the choice of store
		// file name.
		this.passphrase = passphrase;
		if (passphrase != null && passphrase.length() != 0) {
			this.passphraseChars = passphrase.toCharArray();
		}
	}

	/**
	 * 
	 * @param certStoreName
	 *            certificate storeName
	 * @param passphrase
	 *            passphrase to read the store file.
	 */
	public final void setServerCertStoreName(String certStoreName,
			String passphrase) {
		// Both values are read only when the next socket is created, so a change does not affect a
		// session already open.
		this.certStoreName = certStoreName;
		this.passphrase = passphrase;
		if (passphrase != null && passphrase.length() != 0) {
			this.passphraseChars = passphrase.toCharArray();
		}
	}

	/**
	 * 
	 * @param host
	 *            host name
	 * @param port
	 *            port number
	 * @return SSLSocket
	 */
	private SSLSocket createSSLSocket(String host, int port) throws Exception {
		// Loads a PKCS12 store and uses it for both the key managers and the trust managers, then
		// opens a socket to host and port. The store must therefore hold both the client key and
		// the certificates that the server is checked against. Every setup failure marks
		// installStatus as failed with reason 2 and is rethrown to connect.
		SSLSocketFactory sslFactory = null;
		String serverCertFile = null;
		String serverOS = System.getProperty("os.name").toLowerCase();
		SSLContext sslContext;
		KeyManagerFactory kmf;
		TrustManagerFactory tmf;
		KeyStore ks;
		FileInputStream storeFile = null;
		try {
			// The file name uses the resolved capfServer field, not the host argument; a name that
			// cannot be resolved throws here and is handled by the catch below.
			InetAddress inetAddress = InetAddress.getByName(capfServer);
			// store file is per user and instance when a passphrase is set,
			// otherwise per CAPF server address
			if (passphrase == null || passphrase.length() == 0) {
				serverCertFile = certificatePath + certStoreName + "-"
						+ inetAddress.getHostAddress();
			} else {
				serverCertFile = certificatePath + certStoreName + "-"
						+ userName + "-" + instanceId;
			}
			// On Windows the key and trust factories use SunX509, or IbmX509 when the java.vendor
			// property contains the vendor string checked below.
			if (serverOS.contains("windows")) {
				sslContext = SSLContext.getInstance("TLS");
				String managerAlgorithm = "SunX509";
				if (System.getProperty("java.vendor").indexOf("IBM") != -1) {
					managerAlgorithm = "IbmX509";
				}
				OUT.errorTrace(this + "Vendor = "
						+ System.getProperty("java.vendor"));
				OUT.errorTrace(this + "Sting = " + managerAlgorithm);
				// Lists the installed security providers in the debug trace only; the result is
				// not used otherwise.
				Provider[] providers = Security.getProviders();
				for (int i = 0; i < providers.length; i++) {
					CAPFClientMgr.OUT
							.capfDebugTrace("Provider List:   "
									+ providers[i]);
				}
				OUT.capfDebugTrace("default algorithm"
						+ KeyManagerFactory.getDefaultAlgorithm());
				kmf = KeyManagerFactory.getInstance(managerAlgorithm);
				ks = KeyStore.getInstance("PKCS12");
				tmf = TrustManagerFactory.getInstance(managerAlgorithm);
				storeFile = new FileInputStream(serverCertFile);
				// The same char array opens the store and recovers the private key, so the store
				// password and the key password must match or kmf.init fails.
				ks.load(storeFile, passphraseChars);
				kmf.init(ks, passphraseChars);
				// The trust managers come from the same store, so the server's certificate chain
				// must be trusted by an entry in this file.
				tmf.init(ks);
				sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(),
						null);
				sslFactory = sslContext.getSocketFactory();
			}
			// On other systems the key and trust factories use the platform's default algorithms.
			if (!serverOS.contains("windows")) {
				sslContext = SSLContext.getInstance("TLS");
				String managerAlgorithm = "X509";
				if (System.getProperty("java.vendor").indexOf("IBM") != -1) {
					managerAlgorithm = "IbmX509";
				}
				OUT.errorTrace(this + "Vendor = "
						+ System.getProperty("java.vendor"));
				OUT.errorTrace(this + "Sting = " + managerAlgorithm);
				Provider[] providers = Security.getProviders();
				for (int i = 0; i < providers.length; i++) {
					CAPFClientMgr.OUT
							.capfDebugTrace("Provider List:   "
									+ providers[i]);
				}
				OUT.capfDebugTrace("default algorithm"
						+ KeyManagerFactory.getDefaultAlgorithm());
				kmf = KeyManagerFactory.getInstance(KeyManagerFactory
						.getDefaultAlgorithm());
				ks = KeyStore.getInstance("PKCS12");
				tmf = TrustManagerFactory.getInstance(TrustManagerFactory
						.getDefaultAlgorithm());
				storeFile = new FileInputStream(serverCertFile);
				ks.load(storeFile, passphraseChars);
				kmf.init(ks, passphraseChars);
				tmf.init(ks);
				sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(),
						null);
				sslFactory = sslContext.getSocketFactory();
			}
		} catch (Exception ex) {
			// Any failure in name resolution, store loading or context setup ends up here.
			installStatus.setSuccess(false);
			installStatus
					.setReason((byte) 2);
			OUT.errorTrace(this
					+ ".createSSLSocket : ServerCertFile ="
					+ serverCertFile);
			OUT.errorTrace(this
					+ ".createSSLSocket : Caught exception :" + ex);
			OUT.logException(ex);
			throw ex;
		} finally {
			// The store file is closed whether or not the setup succeeded.
			if (storeFile != null) {
				storeFile.close();
			}
		}
		SSLSocket socket = null;
		try {
			// createSocket(host, port) connects over TCP at once; the TLS handshake is started
			// later by connect on a separate thread.
			socket = (SSLSocket) sslFactory.createSocket(host, port);
		} catch (Exception ex) {
			installStatus.setSuccess(false);
			installStatus
					.setReason((byte) 2);
			OUT.errorTrace(this
					+ ".creatSSLSocket: Caught exception :" + ex);
			OUT.logException(ex);
			throw ex;
		}
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this
					+ ".creatSSLSocket: created SSL Socket successfully");
		}
		return socket;
	}

	/**
	 * Creates SSLSocket and starts receiving and eventHandler threads for
	 * receiving and processing asynchronous CAPF events.
	 * 
	 * @throws Exception
	 *             runTime exception
	 * @throws IOException
	 *             Socket error
	 */
	public final void connect() throws Exception, IOException,
			java.net.UnknownHostException {
		// The socket settings below must be applied before the handshake thread starts, because
		// they decide what the handshake offers.
		try {
			// Only these three suites are enabled, so a server that supports none of them fails
			// the handshake.
			String[] cipherSuites = {
					"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
					"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
					"TLS_RSA_WITH_AES_128_CBC_SHA" };
			// Limits the handshake to these protocol versions.
			String[] protocols = { "TLSv1", "TLSv1.1", "TLSv1.2" };
			sslSocket = createSSLSocket(capfServer, capfPort);
			CAPFHandshakeCompletedListener handShakeListener = new CAPFHandshakeCompletedListener();
			sslSocket.addHandshakeCompletedListener(handShakeListener);
			sslSocket.setEnabledProtocols(protocols);
			sslSocket.setNeedClientAuth(false);
			sslSocket.setEnabledCipherSuites(cipherSuites);
			// startHandshake blocks, so it runs on its own thread and this thread waits on the
			// condition with a 90 s limit.
			CAPFCondition handShakeThreadCondition = new CAPFCondition();
			TLSHandShakeThread tlsHandShakeThread = new TLSHandShakeThread(
					this, sslSocket, handShakeThreadCondition);
			tlsHandShakeThread.start();
			OUT.capfDebugTrace(this
					+ ".connect : going to wait for handShake completion");
			// The helper thread sets the condition only on success, so a failed handshake also
			// ends in this timeout after 90 s.
			if (!handShakeThreadCondition
					.waitTrue(90000L)) {
				// Flags the helper so that a handshake finishing after the deadline does not set
				// the condition; the exception thrown next closes the socket in the catch below.
				tlsHandShakeThread.markTimedOut();
				OUT.errorTrace(this
						+ ".connect : CAPF Server not responding handShake Timeout"
						+ "  occurred ");
				throw new RuntimeException(
						" CAPF Server not responding, handShake Timeout occurred");
			}
			if (OUT.capfDebugTraceEnabled()) {
				OUT.capfDebugTrace(this
						+ ".connect : successfully completed handShake ");
			}
			if (OUT.capfDebugTraceEnabled()) {
				OUT.capfDebugTrace(this
						+ ".connect : successfully connected to CAPF");
			}
			// The reader and dispatcher threads are created only after a completed handshake; the
			// receive thread reads from the socket input and gets this object as its handler.
			eventHandlerThread = new CAPFEventHandlerThread(this, messageQueue);
			receiveThread = new CAPFReceiveThread(new CAPFMessageInputStream(
					sslSocket.getInputStream()), this);
			messageOutputStream = new CAPFMessageOutputStream(sslSocket
					.getOutputStream());
			// The output stream is set up and flushed before either thread starts, so responses to
			// the first events have a stream to write to.
			messageOutputStream.flush();
			eventHandlerThread.start();
			receiveThread.start();
			// Set last, so any failure above leaves it false.
			sessionActive = true;
		} catch (Exception ex) {
			OUT.errorTrace(this
					+ ".connect : caught exception " + ex);
			OUT.logException(ex);
			if (sslSocket != null) {
				sslSocket.close();
			}
			// Exceptions are rethrown as UnknownHostException, IOException or RuntimeException,
			// carrying over only the message text.
			if (ex instanceof java.net.UnknownHostException) {
				throw new java.net.UnknownHostException(capfServer + " "
						+ ex.toString());
			} else if (ex instanceof IOException) {
				throw new IOException(ex.toString());
			} else {
				throw new RuntimeException(ex.toString()
						+ " CAPF Connection to server failed");
			}
		}
	}

	/**
	 * Uses the settings supplied through the setters. Any connect failure is rethrown as a plain
	 * Exception; installStatus changes only where createSSLSocket records a failure itself.
	 */
	public final void installCertificate() throws Exception {
		eventCondition = new CAPFCondition();
		try {
			connect();
		} catch (Exception ex) {
			throw new Exception(ex.toString());
		}
		// Same wait loop as the other overload: 90 s without an event ends the session unless a
		// retry is pending.
		while (sessionActive || retry) {
			if (eventCondition != null
					&& eventCondition.waitTrue(90000L)) {
				if (OUT.capfDebugTraceEnabled()) {
					OUT.capfDebugTrace(this
							+ ".installCertificate : CAPFEventCondtionWait  Notified");
				}
				eventCondition.reset();
				if (OUT.capfDebugTraceEnabled()) {
					OUT.capfDebugTrace(this
							+ ".installCertificate : CAPFEventCondtion reset");
				}
			} else {
				if (!retry) {
					if (OUT.capfDebugTraceEnabled()) {
						OUT.capfDebugTrace(this
								+ ".installCertificate : CAPF Event timeout, "
								+ "didn't receive any event for 3xEventTimeout,"
								+ " closing the session");
					}
					sessionEnded(this);
				} else {
					if (OUT.capfDebugTraceEnabled()) {
						OUT.capfDebugTrace(this
								+ ".installCertificate : waiting for retry ");
					}
					eventCondition.reset();
				}
			}
		}
	}

	public final void setCAPFPort(String capfPort) {
		// A non-numeric value throws NumberFormatException and leaves the old port in place.
		this.capfPort = Integer.parseInt(capfPort);
	}

	public final int getCAPFPort() {
		return capfPort;
	}

	public final void setCertificatePath(String certificatePath) {
		// Read only when the next socket is created.
		this.certificatePath = certificatePath;
	}

	public final String getCertificatePath() {
		return certificatePath;
	}

	public final void setCAPFServer(String capfServer) {
		// Read on the next connect, both to open the socket and to build the store file name.
		this.capfServer = capfServer;
	}

	public final String getCAPFServer() {
		return capfServer;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setInstanceID(String instanceId) {
		this.instanceId = instanceId;
	}

	public final String getInstanceID() {
		return instanceId;
	}

	public final void setAutherizationString(String autherizationString) {
		this.autherizationString = autherizationString;
	}

	public final String getAutherizationString() {
		return autherizationString;
	}

	public final void abortInstallCertificate() {
		// Goes through the same teardown as an event timeout; the install loop ends unless a retry
		// is pending.
		sessionEnded(this);
	}

	/**
	 * Ends the current session, waits for the given delay and then tries up to
	 * three times to reconnect to the CAPF server.
	 * 
	 * @param delay
	 *            time to wait before reconnecting
	 */
	public final void delayInstallCertificate(long delay) {
		// Set before the session ends, so the install loop woken by sessionEnded keeps running
		// while sessionActive is false.
		retry = true;
		sessionEnded(this);
		// The new condition has no other reference, so nothing can set it and this call only waits
		// for up to delay.
		if (new CAPFCondition().waitTrue(delay) && OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this
					+ ".delayInstallCertificate :  Finished re-connect timeout");
		}
		// Up to three connect attempts, one right after another. For example, fail, fail, succeed
		// makes three calls; three failures give up and leave sessionActive false.
		int attempt = 0;
		while (attempt < 3) {
			try {
				connect();
				// Forces the loop to end after the first successful connect.
				attempt = 3;
			} catch (Exception ex) {
				OUT.errorTrace(this
						+ ".delayInstallCertificate : attempt number="
						+ attempt
						+ " Re-Trying to connect to CAPF: Got exception : "
						+ ex);
				OUT.logException(ex);
				attempt++;
			}
		}
		// retry is cleared before the condition is set, so the woken install loop exits if all
		// attempts failed and keeps waiting on the new session if one succeeded.
		retry = false;
		eventCondition.set();
	}

	/**
	 * returns protocol version
	 * 
	 * @return Protocol version
	 */
	public final byte getCAPFProtocolVersion() {
		// Returns the version held statically by CAPFMessage, not one negotiated with the server.
		return CAPFMessage.getVersion();
	}

	/**
	 * 
	 * @param message
	 *            message to send
	 * @throws IOException
	 *             IOException while sending message to CAPF server
	 */
	private final void sendMessage(CAPFMessage message) throws IOException {
		// Writes on the single output stream that connect created; a session torn down by
		// sessionEnded has closed it.
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendMessage : "
					+ Thread.currentThread().getName() + " sending: "
					+ message);
		}
		try {
			// The flush sends the message at once instead of leaving it in the buffer; a write
			// failure is logged and rethrown to the send*Res caller, which only logs it.
			messageOutputStream.write(message);
			messageOutputStream.flush();
		} catch (IOException ex) {
			OUT.errorTrace(this
					+ ".sendMessage:  caught exception " + ex);
			throw ex;
		}
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this
					+ ".sendMessage:  successfully sent "
					+ message.getClass().getName());
		}
	}

	public final void sessionStarted(Object session) {
		// The new token arms the teardown in sessionEnded for this session.
		sessionToken = new CAPFToken();
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sessionStarted:  session started ");
		}
		return;
	}

	public final void handleMessage(Object session, CAPFMessage message)
			throws UnknownMessageException, InterruptedException {
		// Signalled before the type check, so any message, known or not, restarts the install
		// loop's 90 s window.
		if (eventCondition != null) {
			eventCondition.set();
		}
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this
					+ ".handleMessage :  received Event from Server: " + message);
		}
		// Only these server message types are queued; the event handler thread passes them on, so
		// the callbacks do not run on the caller's thread.
		if (message instanceof CAPFServerAutherizationReq
				|| message instanceof CAPFServerAbortProcReq
				|| message instanceof CAPFServerDecryptReq
				|| message instanceof CAPFServerDeleteCertReq
				|| message instanceof CAPFServerEncryptReq
				|| message instanceof CAPFServerEndSessionEv
				|| message instanceof CAPFServerFetchCertReq
				|| message instanceof CAPFServerKeyGenerationReq
				|| message instanceof CAPFServerRetryLaterEv
				|| message instanceof CAPFServerStoreCertReq
				|| message instanceof CAPFServerStatusEnquiryReq) {
			messageQueue.put(message);
		} else {
			if (OUT.capfDebugTraceEnabled()) {
				OUT.capfDebugTrace(this
						+ ".handleMessage :  undefined CAPF message ");
			}
			// Any other message type is reported to the caller as UnknownMessageException and is
			// not queued.
			throw new UnknownMessageException(message);
		}
	}

	public final void handleMessageFromQueue(CAPFMessage message) {
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this
					+ ".handleMessageFromQueue : "
					+ "received Event from Queue : " + message);
		}
		// Each branch unwraps optional fields and uses a default for each one that is absent: 0
		// for numbers, null for byte arrays and strings, and 1024 for the key size.
		if (message instanceof CAPFServerAutherizationReq) {
			serverEv.autherizationEv(this, message.sessionId,
					(((CAPFServerAutherizationReq) message).version != null) ? ((CAPFServerAutherizationReq) message).version.version
							: 0,
					(((CAPFServerAutherizationReq) message).authType != null) ? ((CAPFServerAutherizationReq) message).authType.authType
							: 0,
					(((CAPFServerAutherizationReq) message).random != null) ? ((CAPFServerAutherizationReq) message).random.random
							: null);
		} else if (message instanceof CAPFServerAbortProcReq) {
			serverEv.abortProcessEv(this, message.sessionId);
		} else if (message instanceof CAPFServerDecryptReq) {
			serverEv.decryptionEv(this, message.sessionId,
					(((CAPFServerDecryptReq) message).dataIE != null) ? ((CAPFServerDecryptReq) message).dataIE.dataBlock
							: null);
		} else if (message instanceof CAPFServerDeleteCertReq) {
			// Reason info bytes become a String in the platform's default charset.
			serverEv.deleteCertEv(this,
					message.sessionId,
					(((CAPFServerDeleteCertReq) message).certID != null) ? ((CAPFServerDeleteCertReq) message).certID.issuerName
							: null,
					(((CAPFServerDeleteCertReq) message).certID != null) ? ((CAPFServerDeleteCertReq) message).certID.serialNumber
							: null,
					(((CAPFServerDeleteCertReq) message).reason != null) ? ((CAPFServerDeleteCertReq) message).reason.reason
							: (byte) 0,
					(((CAPFServerDeleteCertReq) message).reasonInfo != null) ? new String(
							((CAPFServerDeleteCertReq) message).reasonInfo.reasonInfo)
							: null);
		} else if (message instanceof CAPFServerEncryptReq) {
			serverEv.encryptionEv(this, message.sessionId,
					(((CAPFServerEncryptReq) message).datablock != null) ? ((CAPFServerEncryptReq) message).datablock.dataBlock
							: null);
		} else if (message instanceof CAPFServerEndSessionEv) {
			// Reason code 1 counts as success and any other value as failure; for example, a
			// missing reason field gives 0, so success is false with reason 0.
			byte reasonCode = (((CAPFServerEndSessionEv) message).reason != null) ? ((CAPFServerEndSessionEv) message).reason.reason
					: 0;
			// installStatus is updated before the callback runs, so the callback already sees the
			// final result.
			installStatus.setSuccess(reasonCode == 1);
			installStatus.setReason(reasonCode);
			serverEv.endSessionEv(this,
					message.sessionId,
					(((CAPFServerEndSessionEv) message).reason != null) ? ((CAPFServerEndSessionEv) message).reason.reason
							: 0,
					(((CAPFServerEndSessionEv) message).reasonInfo != null) ? new String(
							((CAPFServerEndSessionEv) message).reasonInfo.reasonInfo)
							: null);
		} else if (message instanceof CAPFServerFetchCertReq) {
			// Unlike the other branches, the certificate ID field is not checked for null here.
			serverEv.fetchCertEv(this, message.sessionId,
					((CAPFServerFetchCertReq) message).certID.issuerName,
					((CAPFServerFetchCertReq) message).certID.serialNumber);
		} else if (message instanceof CAPFServerKeyGenerationReq) {
			// A request without a key size asks the callback for 1024.
			serverEv.keyGenerationEv(
					this,
					message.sessionId,
					(((CAPFServerKeyGenerationReq) message).keySize != null) ? ((CAPFServerKeyGenerationReq) message).keySize.keySize
							: 1024);
		} else if (message instanceof CAPFServerRetryLaterEv) {
			// A missing delay field is passed on as 0.
			serverEv.retryLaterEv(this, message.sessionId,
					(((CAPFServerRetryLaterEv) message).delay != null) ? ((CAPFServerRetryLaterEv) message).delay.delay
							: 0);
		} else if (message instanceof CAPFServerStoreCertReq) {
			serverEv.storeCertEv(this, message.sessionId,
					(((CAPFServerStoreCertReq) message).certType != null) ? ((CAPFServerStoreCertReq) message).certType.certificateType
							: 0,
					(((CAPFServerStoreCertReq) message).cert != null) ? ((CAPFServerStoreCertReq) message).cert.certs
							: null);
		} else if (message instanceof CAPFServerStatusEnquiryReq) {
			serverEv.statusEnquiryEv(this, message.sessionId);
		} else {
			if (OUT.capfDebugTraceEnabled()) {
				OUT.capfDebugTrace(this
						+ ".handleMessageFromQueue : "
						+ "Error encounterred Undefined CAPF message from queue ");
			}
		}
	}

	public final void sessionEnded(Object session) {
		// These two steps run on every call, so the install loop wakes even when the token has
		// already been taken and the teardown is skipped.
		sessionActive = false;
		if (eventCondition != null) {
			eventCondition.set();
		}
		// The streams and threads are torn down only when take() succeeds on the current token.
		if (sessionToken.take()) {
			if (receiveThread != null) {
				// The receive thread is flagged before the output stream is closed and before it
				// is shut down.
				receiveThread.markStreamClosed();
			}
			try {
				messageOutputStream.close();
				if (OUT.capfDebugTraceEnabled()) {
					OUT.capfDebugTrace(this + ".sessionEnded : Session ended ");
				}
			} catch (Exception ex) {
				OUT.errorTrace(this
						+ ".sessionEnded :  Got exception while closing messageStream : "
						+ ex);
				OUT.logException(ex);
			}
			try {
				OUT.capfDebugTrace(this + ".sessionEnded : "
						+ Thread.currentThread().getName()
						+ " shuting down receive thread ");
				// Each shutdown has its own try block, so a failure while stopping the receive
				// thread still lets the event handler thread be stopped.
				if (receiveThread != null) {
					receiveThread.shutdown();
				}
			} catch (Exception ex) {
				OUT.errorTrace(this + ".sesssionEnded :  caught exception "
						+ ex);
				OUT.logException(ex);
				ThrowableHandler.check(toString(), ex, OUT.capfDebug);
			} finally {
				// The references are cleared even on failure, so the next connect creates new
				// threads.
				receiveThread = null;
			}
			try {
				// Shutting down interrupts the handler thread, which then stops the message queue
				// on its way out.
				if (eventHandlerThread != null) {
					eventHandlerThread.shutdown();
				}
			} catch (Exception ex) {
				OUT.errorTrace(this + ".sesssionEnded :  caught exception "
						+ ex);
				OUT.logException(ex);
				ThrowableHandler.check(toString(), ex, OUT.capfDebug);
			} finally {
				eventHandlerThread = null;
			}
		}
	}

	public final void sendAuthRes(int sessionId, byte version, byte reasonCode,
			String data, String deviceID, String authString) {
		// The authorization IE is built from the autherizationString field set by
		// installCertificate or its setter; its length is the string's char count cast to short.
		CAPFAutherizationStringIE authStringIE = new CAPFAutherizationStringIE(
				autherizationString.getBytes(),
				(short) autherizationString.length());
		CAPFVersionIE versionIE = new CAPFVersionIE(version, (short) 1);
		CAPFReasonIE reasonIE = new CAPFReasonIE(reasonCode, (short) 1);
		// data and deviceID must not be null; for example, data "ok" gives a reason info IE of 2
		// bytes with length 2.
		CAPFReasonInfoIE reasonInfoIE = new CAPFReasonInfoIE(data.getBytes(),
				(short) data.length());
		CAPFDeviceIDIE deviceIDIE = new CAPFDeviceIDIE(deviceID.getBytes(),
				(short) deviceID.length());
		CAPFClientAutherizationRes capfClientAuthRes = new CAPFClientAutherizationRes(
				sessionId, versionIE, reasonIE, reasonInfoIE, deviceIDIE,
				authStringIE);
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendAuthRes: sending response[ sessionId="
					+ sessionId + " ]");
		}
		try {
			sendMessage(capfClientAuthRes);
		} catch (IOException ex) {
			OUT.capfDebugTrace(this
					+ ".sendAuthRes : Got IOException while sending authRes : "
					+ ex.toString());
		}
	}

	public final void sendKeyGenRes(int sessionId, byte reasonCode,
			String data, PublicKey key) {
		// If key is null, getEncoded throws; the catch leaves the length at 0 and the response is
		// sent without a public key IE.
		short encodingLen = 0;
		try {
			encodingLen = (short) key.getEncoded().length;
		} catch (Exception ex) {
			OUT.capfDebugTrace(this
					+ ".sendKeyGenRes: caught exception" + ex);
		}
		// Example: a key whose encoding is 300 bytes gives a public key IE declared with length
		// 300.
		CAPFPublicKeyIEFIPS publicKeyIE = (key != null) ? new CAPFPublicKeyIEFIPS(key,
				encodingLen) : null;
		CAPFReasonIE reasonIE = new CAPFReasonIE(reasonCode, (short) 1);
		CAPFReasonInfoIE reasonInfoIE = new CAPFReasonInfoIE(data.getBytes(),
				(short) data.length());
		CAPFClientKeyGenerationRes capfClientKeyGenRes = new CAPFClientKeyGenerationRes(
				sessionId, reasonIE, reasonInfoIE, publicKeyIE);
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendKeyGenRes: sending response[ sessionId="
					+ sessionId + " ]");
		}
		try {
			sendMessage(capfClientKeyGenRes);
		} catch (IOException ex) {
			OUT.errorTrace(this
					+ ".sendKeyGenRes : Got IOException while sending keyGenRes : "
					+ ex.toString());
		}
	}

	public final void sendEncryptRes(int sessionId, byte reasonCode,
			String data, byte[] datablock) {
		// datablock must not be null; the IE length is its byte count cast to short.
		CAPFDataBlockIE datablockIE = new CAPFDataBlockIE(datablock,
				(short) datablock.length);
		CAPFReasonIE reasonIE = new CAPFReasonIE(reasonCode, (short) 1);
		CAPFReasonInfoIE reasonInfoIE = new CAPFReasonInfoIE(data.getBytes(),
				(short) data.length());
		CAPFClientEncryptRes capfClientEncryptRes = new CAPFClientEncryptRes(
				sessionId, reasonIE, reasonInfoIE, datablockIE);
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendEncryptRes: sending response[ sessionId="
					+ sessionId + " ]");
		}
		try {
			sendMessage(capfClientEncryptRes);
		} catch (IOException ex) {
			OUT.errorTrace("sendEncryptRes : Got IOException while sending encryptRes : "
					+ ex.toString());
			OUT.logException(ex);
		}
	}

	public final void sendDecryptRes(int sessionId, byte reasonCode,
			String data, byte[] datablock) {
		// Same rules as the encrypt response, but this constructor takes the data block before the
		// reason fields.
		CAPFDataBlockIE datablockIE = new CAPFDataBlockIE(datablock,
				(short) datablock.length);
		CAPFReasonIE reasonIE = new CAPFReasonIE(reasonCode, (short) 1);
		CAPFReasonInfoIE reasonInfoIE = new CAPFReasonInfoIE(data.getBytes(),
				(short) data.length());
		CAPFClientDecryptRes capfClientDecryptRes = new CAPFClientDecryptRes(
				sessionId, datablockIE, reasonIE, reasonInfoIE);
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendDecryptRes: sending response[ sessionId="
					+ sessionId + " ]");
		}
		try {
			sendMessage(capfClientDecryptRes);
		} catch (IOException ex) {
			OUT.errorTrace(" sendDecryptRes : Got IOException while sending decryptRes : "
					+ ex.toString());
			OUT.logException(ex);
		}
	}

	public final void sendStoreCertRes(int sessionId, byte reasonCode,
			String data) {
		// A response carrying only the reason code and reason info text.
		CAPFReasonIE reasonIE = new CAPFReasonIE(reasonCode, (short) 1);
		CAPFReasonInfoIE reasonInfoIE = new CAPFReasonInfoIE(data.getBytes(),
				(short) data.length());
		CAPFClientStoreCertRes capfStoreCertRes = new CAPFClientStoreCertRes(
				sessionId, reasonIE, reasonInfoIE);
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendStoreCertRes: sending response[ sessionId="
					+ sessionId + " ]");
		}
		try {
			sendMessage(capfStoreCertRes);
		} catch (IOException ex) {
			OUT.errorTrace(" sendStoreCertRes:  Got IOException while sending storeCertRes : "
					+ ex.toString());
			OUT.logException(ex);
		}
	}

	public final void sendFetchCertRes(int sessionId, byte reasonCode,
			String data, byte certificateType, X509Certificate[] certificates) {
		// The certificate IE length starts at 1 and adds 2 plus the encoded size of each
		// certificate. For example, certificates of 800 and 900 bytes give 1 + 802 + 902 = 1705.
		short length = 1;
		try {
			// certificates must not be null; if one fails to encode, the length keeps the sum
			// built so far and the response is still sent.
			for (int i = 0; i < certificates.length; i++) {
				length += 2 + (short) certificates[i].getEncoded().length;
			}
		} catch (java.security.cert.CertificateEncodingException ex) {
			OUT.errorTrace(this
					+ ".sendFetchCertRes : Got Certificate Encoding Exception : "
					+ ex.toString());
			OUT.logException(ex);
		}
		CAPFReasonIE reasonIE = new CAPFReasonIE(reasonCode, (short) 1);
		CAPFReasonInfoIE reasonInfoIE = new CAPFReasonInfoIE(data.getBytes(),
				(short) data.length());
		CAPFCertificateTypeIE certificateTypeIE = new CAPFCertificateTypeIE(
				certificateType, (short) 1);
		CAPFCertificateIE certificateIE = new CAPFCertificateIE(certificates,
				length);
		CAPFClientFetchCertRes capfFetchCertRes = new CAPFClientFetchCertRes(
				sessionId, reasonIE, reasonInfoIE, certificateTypeIE,
				certificateIE);
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendFetchCertRes: sending response[ sessionId="
					+ sessionId + " ]");
		}
		try {
			sendMessage(capfFetchCertRes);
		} catch (IOException ex) {
			OUT.errorTrace(this
					+ ".sendFetchCertRes : Got IOException while sending fetchCertRes : "
					+ ex.toString());
			OUT.logException(ex);
		}
	}

	public final void sendDelCertRes(int sessionId, byte[] issuerName,
			byte[] serialNumber, byte reasonCode, String data) {
		// A null issuer or serial number counts as 0 bytes in the length.
		short issuerLength = (issuerName != null) ? (short) issuerName.length
				: (short) 0;
		short serialNoLength = (serialNumber != null) ? (short) serialNumber.length
				: (short) 0;
		// The ID length is 2 + issuer + 1 + serial; for example, a 20-byte issuer and an 8-byte
		// serial give 31.
		CAPFCertificateIDIE certificateIDIE = new CAPFCertificateIDIE(
				issuerName, serialNumber, (short) (2 + issuerLength + 1 + serialNoLength));
		CAPFReasonIE reasonIE = new CAPFReasonIE(reasonCode, (short) 1);
		CAPFReasonInfoIE reasonInfoIE = new CAPFReasonInfoIE(data.getBytes(),
				(short) data.length());
		CAPFClientDeleteCertRes capfDeleteCertRes = new CAPFClientDeleteCertRes(
				sessionId, certificateIDIE, reasonIE, reasonInfoIE);
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendDelCertRes: sending response[ sessionId="
					+ sessionId + " ]");
		}
		try {
			sendMessage(capfDeleteCertRes);
		} catch (IOException ex) {
			OUT.errorTrace(this
					+ ".sendDelCertRes : Got IOException while sending delCertRes : "
					+ ex.toString());
			OUT.logException(ex);
		}
	}

	public final void sendAbortProcRes(int sessionId) {
		// Carries only the session ID, with no reason fields.
		CAPFClientAbortProcRes capfAbortProcRes = new CAPFClientAbortProcRes(
				sessionId);
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendAbortProcRes: sending response[ sessionId="
					+ sessionId + " ]");
		}
		try {
			sendMessage(capfAbortProcRes);
		} catch (IOException ex) {
			OUT.errorTrace(this
					+ ".sendAbortProcRes : Got IOException while sending abortProcRes : "
					+ ex.toString());
			OUT.logException(ex);
		}
	}

	public final void sendStatusRes(int sessionId, byte reasonCode, String data) {
		// Same reason and reason info fields as the store response, sent as a status reply.
		CAPFReasonIE reasonIE = new CAPFReasonIE(reasonCode, (short) 1);
		CAPFReasonInfoIE reasonInfoIE = new CAPFReasonInfoIE(data.getBytes(),
				(short) data.length());
		CAPFClientStatusEnquiryRes capfClientStatusRes = new CAPFClientStatusEnquiryRes(
				sessionId, reasonIE, reasonInfoIE);
		if (OUT.capfDebugTraceEnabled()) {
			OUT.capfDebugTrace(this + ".sendStatusRes: sending response[ sessionId="
					+ sessionId + " ]");
		}
		try {
			sendMessage(capfClientStatusRes);
		} catch (IOException ex) {
			OUT.errorTrace(this
					+ ".sendStatusRes : Got IOException while sending statusRes : "
					+ ex.toString());
			OUT.logException(ex);
		}
	}

	/**
	 * Runs the blocking TLS handshake for connect and signals the shared condition only when it
	 * succeeds and connect has not yet given up. A handshake exception is only logged, so connect
	 * sees it as a timeout.
	 */
	private final class TLSHandShakeThread extends Thread {

		private final SSLSocket socket;

		private final CAPFCondition handShakeThreadCondition;

		private final MessageHandler handler;

		/**
		 * Written by the connect thread through markTimedOut and read by this thread once the
		 * handshake returns.
		 */
		private boolean timedOut = false;

		public TLSHandShakeThread(MessageHandler handler, SSLSocket socket,
				CAPFCondition condition) {
			super("TLSHandShakeThread");
			this.socket = socket;
			handShakeThreadCondition = condition;
			this.handler = handler;
		}

		public void run() {
			try {
				OUT.capfDebugTrace("Handshake initiated");
				socket.startHandshake();
				if (OUT.capfDebugTraceEnabled()) {
					OUT.capfDebugTrace("Handshake successfully done");
				}
				// Once connect has timed out, a late success does not set the condition.
				if (!timedOut) {
					if (handShakeThreadCondition != null) {
						handShakeThreadCondition.set();
					}
				}
			} catch (Exception ex) {
				// Failures are logged and the condition stays unset.
				OUT.errorTrace(handler
						+ ".run:  caught exception " + ex);
				OUT.logException(ex);
			}
		}

		public void markTimedOut() {
			// Resets the condition before setting the flag, so a signal already given is cleared
			// too.
			handShakeThreadCondition.reset();
			timedOut = true;
		}
	}

	/**
	 * Takes messages from the shared queue one at a time and dispatches each through
	 * handleMessageFromQueue, so server callbacks run in arrival order on this single thread.
	 */
	private final class CAPFEventHandlerThread extends Thread {

		private final MessageHandler handler;

		private final CAPFMessageQueue messageQueue;

		public CAPFEventHandlerThread(MessageHandler handler,
				CAPFMessageQueue queue) {
			super("CAPFEventHandlerThread");
			this.handler = handler;
			this.messageQueue = queue;
		}

		public void shutdown() {
			// Ends the run loop only when next() or a callback responds to the interrupt by
			// throwing InterruptedException.
			interrupt();
		}

		public void run() {
			if (OUT.capfDebugTraceEnabled()) {
				OUT.capfDebugTrace(this + ".run : "
						+ Thread.currentThread().getName()
						+ " started");
			}
			try {
				while (true) {
					try {
						final CAPFMessage message = messageQueue.next();
						handler.handleMessageFromQueue(message);
					} catch (Exception ex) {
						OUT.errorTrace(handler + ".run :  " + "caught exception"
								+ ex);
						OUT.logException(ex);
						// Rethrowing ends the loop: an InterruptedException reaches the handler
						// below, and a runtime exception from a callback ends the thread; in both
						// cases the finally block runs.
						throw ex;
					}
				}
			} catch (InterruptedException ex) {
				OUT.capfDebugTrace(handler + ".run:  interrupted");
				// An interrupt is the normal way this thread stops, so it returns quietly.
				return;
			} finally {
				try {
					// The queue is stopped however the thread ends.
					messageQueue.stop();
				} catch (InterruptedException ex) {
					ThrowableHandler.check(handler + ".run", ex, OUT.capfDebug);
				} finally {
					if (OUT.capfDebugTraceEnabled()) {
						OUT.capfDebugTrace(handler
								+ ".run : "
								+ "Thread CAPFEventHandlerThread exiting initiating CAPFClientMgr Stop process");
					}
				}
			}
		}
	}
}
