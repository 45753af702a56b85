package com.cisco.cti.client.implementation;

import com.cisco.cti.client.CTITraceModule;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/**
 * Traces the protocol and cipher suite of a completed TLS handshake with the server.
 */
final class JTAPITLSHandshakeCompletedListener implements HandshakeCompletedListener
{
    private final CTITraceModule trace;

    JTAPITLSHandshakeCompletedListener(CTITraceModule trace)
    {
        this.trace = trace;
    }

    public void handshakeCompleted(HandshakeCompletedEvent event)
    {
        // The flag is checked first, so the session is not queried and the text is not built when
        // debug tracing is off.
        if (trace.ctiImplDebugTraceEnabled())
            trace.ctiImplDebugTrace("TLS handshake completed: " + event.getSession().getProtocol() + " " + event.getCipherSuite());
    }
}
