package com.cisco.services.CAPFClient.protocol;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes CAPF messages to a stream.
 */
public final class CAPFMessageOutputStream {

    private final DataOutputStream out;

    public CAPFMessageOutputStream(OutputStream out) {
        // Output is buffered, so a written message may stay in memory until flush() is called.
        this.out = new DataOutputStream(new BufferedOutputStream(out));
    }

    /**
     * The lock is held for the whole message, so messages written from several threads do not
     * interleave.
     */
    public synchronized void write(CAPFMessage message) throws IOException {
        message.write(out);
    }

    public synchronized void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
