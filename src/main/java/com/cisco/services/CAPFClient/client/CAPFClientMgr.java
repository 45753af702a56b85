package com.cisco.services.CAPFClient.client;

/**
 * The CAPF client as the event handler sees it: the enrollment's settings and its session control.
 * OUT is the trace of the CAPF client and of the certificate list download.
 */
public interface CAPFClientMgr {

	/**
	 * An interface field is implicitly public static final, so one trace module is shared by every
	 * implementation and by the CTL download.
	 */
	CAPFTraceModule OUT = new CAPFTraceModule();

	String getAutherizationString();

	String getInstanceID();

	byte getCAPFProtocolVersion();

	String getUserName();

	String getCertificatePath();

	void abortInstallCertificate();

	void delayInstallCertificate(long delay);
}
