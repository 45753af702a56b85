package com.cisco.services.CAPFClient.protocol;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads CAPF messages from a stream.
 */
public final class CAPFMessageInputStream {

    private final DataInputStream in;

    /**
     * The buffer sits below the DataInputStream, so bytes it reads ahead belong to this wrapper.
     * Reading the same raw stream anywhere else would miss them.
     */
    public CAPFMessageInputStream(InputStream in) {
        this.in = new DataInputStream(new BufferedInputStream(in));
    }

    /**
     * Each call reads one message, starting where the previous call ended. No other state is kept
     * between calls.
     */
    public CAPFMessage readMessage() throws IOException {
        return CAPFMessage.read(in);
    }

    public void close() throws IOException {
        in.close();
    }
}
