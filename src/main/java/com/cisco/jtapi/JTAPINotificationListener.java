package com.cisco.jtapi;

import com.cisco.cti.client.CTITraceModule;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Listens on 127.0.0.1 at jtapi.ini's JTAPINotificationPort while a provider is open. Each
 * "jtpref" that the preferences window sends on OK re-reads jtapi.ini and applies its trace
 * settings to the open providers. One listener serves them all and stops with the last one.
 */
final class JTAPINotificationListener extends Thread {
    /** The trace modules of the open providers. */
    private static final Vector traces = new Vector();
    private static JTAPINotificationListener listener;
    private final ServerSocket socket;

    private JTAPINotificationListener(ServerSocket socket) {
        super("JTAPINotificationListener");
        this.socket = socket;
        // A daemon thread, so a running listener does not keep the JVM alive.
        setDaemon(true);
    }

    /** A provider opened; the listener starts if there is none yet and the port is positive. */
    static synchronized void add(CTITraceModule trace, int port) {
        traces.addElement(trace);
        // A port of 0 or below, such as the default 0, registers the module but opens no socket.
        if (listener == null && port > 0) {
            try {
                // Bound to the loopback address with a backlog of 50, so only local processes can
                // connect.
                listener = new JTAPINotificationListener(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
                listener.start();
            } catch (IOException e) {
                // listener stays null on failure, so the next add with a positive port tries
                // again.
                trace.errorTrace("cannot listen on JTAPINotificationPort " + port + ": " + e);
            }
        }
    }

    /** A provider shut down; the listener stops with the last one. */
    static synchronized void remove(CTITraceModule trace) {
        // removeElement takes out only the first match, so a module added twice needs two removes.
        traces.removeElement(trace);
        if (traces.isEmpty() && listener != null) {
            try {
                // Closing the socket makes the blocked accept throw, and run's loop then ends.
                listener.socket.close();
            } catch (IOException e) {
            }
            listener = null;
        }
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                // readAllBytes waits until the sender closes its side, and a sender that keeps the
                // connection open blocks this thread.
                if ("jtpref".equals(new String(client.getInputStream().readAllBytes()))) {
                    JTAPIProperties p = new JTAPIProperties();
                    // A fresh properties object is loaded for each message, so it reflects the
                    // file as just saved.
                    p.load();
                    // This is the same monitor as add and remove, so traces cannot change during
                    // the loop.
                    synchronized (JTAPINotificationListener.class) {
                        for (int i = 0; i < traces.size(); i++) {
                            ((CTITraceModule) traces.elementAt(i)).setTraceSettings(p);
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
    }
}
