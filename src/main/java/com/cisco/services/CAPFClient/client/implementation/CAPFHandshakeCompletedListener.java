package com.cisco.services.CAPFClient.client.implementation;

import com.cisco.services.CAPFClient.client.CAPFClientMgr;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/**
 * Traces the TLS session of the link to the CAPF server once its handshake completes.
 */
final class CAPFHandshakeCompletedListener implements HandshakeCompletedListener {

	public void handshakeCompleted(HandshakeCompletedEvent event) {
		// The guard skips building the trace text, which queries the session, whenever CAPF debug
		// tracing is off.
		if (CAPFClientMgr.OUT.capfDebugTraceEnabled()) {
			CAPFClientMgr.OUT.capfDebugTrace(this + ".handshakeCompleted: protocol="
					+ event.getSession().getProtocol() + " cipherSuite=" + event.getCipherSuite()
					+ " peer=" + event.getSession().getPeerHost());
		}
	}
}
