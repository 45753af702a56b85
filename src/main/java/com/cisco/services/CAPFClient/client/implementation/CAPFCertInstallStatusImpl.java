package com.cisco.services.CAPFClient.client.implementation;

import com.cisco.services.CAPFClient.CAPFCertInstallStatus;

/**
 * Fields are volatile so a status set on the event handler thread is visible to the thread that
 * reads it.
 */
final class CAPFCertInstallStatusImpl implements CAPFCertInstallStatus {

	private volatile boolean success = false;

	private volatile byte reason = 0;

	public boolean getSuccess() {
		return success;
	}

	public byte getReason() {
		return reason;
	}

	void setSuccess(boolean success) {
		this.success = success;
	}

	void setReason(byte reason) {
		this.reason = reason;
	}
}
