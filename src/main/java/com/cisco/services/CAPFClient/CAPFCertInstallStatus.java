package com.cisco.services.CAPFClient;

/**
 * The outcome of a certificate installation: success, and the reason (the server's end of session
 * reason, 1 on success; 2 when the CAPF server could not be reached over TLS).
 */
public interface CAPFCertInstallStatus {

	boolean getSuccess();

	byte getReason();
}
