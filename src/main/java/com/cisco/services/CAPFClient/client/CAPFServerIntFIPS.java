package com.cisco.services.CAPFClient.client;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

/**
 * The replies that the application sends to the CAPF server through the CAPF client.
 */
public interface CAPFServerIntFIPS {

	/**
	 * Each reply is written and flushed at once; an IOException is traced, not thrown, so the
	 * caller never learns a send failed.
	 */
	void sendAuthRes(int sessionId, byte version, byte reasonCode, String data, String deviceID, String authString);

	void sendKeyGenRes(int sessionId, byte reasonCode, String data, PublicKey key);

	void sendEncryptRes(int sessionId, byte reasonCode, String data, byte[] datablock);

	void sendDecryptRes(int sessionId, byte reasonCode, String data, byte[] datablock);

	void sendStoreCertRes(int sessionId, byte reasonCode, String data);

	void sendFetchCertRes(int sessionId, byte reasonCode, String data, byte certificateType, X509Certificate[] certificates);

	/**
	 * A null issuer or serial counts as length 0 in the certificate ID.
	 */
	void sendDelCertRes(int sessionId, byte[] issuerName, byte[] serialNumber, byte reasonCode, String data);

	void sendAbortProcRes(int sessionId);

	void sendStatusRes(int sessionId, byte reasonCode, String data);
}
