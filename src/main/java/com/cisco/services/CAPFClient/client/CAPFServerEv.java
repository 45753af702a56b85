package com.cisco.services.CAPFClient.client;

import java.security.cert.X509Certificate;

/**
 * The CAPF server's requests and events, handed to the application (CAPFEventHandlerFIPS) by the
 * CAPF client; source is the client, which is also the CAPFClientMgr and CAPFServerIntFIPS to reply
 * through.
 */
public interface CAPFServerEv {

	/**
	 * Version, authType and request are 0, 0 and null when the server's request lacks those
	 * elements; reply through source.
	 */
	void autherizationEv(Object source, int sessionId, byte rversion, byte authtype, byte[] request);

	void keyGenerationEv(Object source, int sessionId, short keySize);

	void encryptionEv(Object source, int sessionId, byte[] data);

	void decryptionEv(Object source, int sessionId, byte[] encryptData);

	void storeCertEv(Object source, int sessionId, byte certType, X509Certificate[] crts);

	void fetchCertEv(Object source, int sessionId, byte[] issuer, byte[] serial);

	void deleteCertEv(Object source, int sessionId, byte[] issuer, byte[] serial, byte reason, String reasonInfo);

	void abortProcessEv(Object source, int sessionId);

	/**
	 * Reason is 0 and reasonDescr null when the server omits them; the client records the install
	 * status before this call.
	 */
	void endSessionEv(Object source, int sessionId, byte reason, String reasonDescr);

	/**
	 * timeOut is 0 when the server sends no delay.
	 */
	void retryLaterEv(Object source, int sessionId, short timeOut);

	void statusEnquiryEv(Object source, int sessionId);
}
