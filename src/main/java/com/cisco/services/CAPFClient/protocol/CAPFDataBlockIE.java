package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A data block: challenge, signature, cipher or plain text.
 */
public final class CAPFDataBlockIE extends CAPFIE {

    public final byte[] dataBlock;

    public CAPFDataBlockIE(byte[] dataBlock, short length) {
        super(length);
        this.dataBlock = dataBlock;
    }

    CAPFDataBlockIE(DataInputStream in, short length) throws IOException {
        // Takes every remaining byte of a value stream that holds exactly length bytes, so a block
        // may be empty.
        this(in.readAllBytes(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.write(dataBlock);
    }
}
