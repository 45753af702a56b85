package com.cisco.services.CAPFClient.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The device ID: "CTI-" and the instance ID.
 */
public final class CAPFDeviceIDIE extends CAPFIE {

    public final byte[] deviceID;

    public CAPFDeviceIDIE(byte[] deviceID, short length) {
        super(length);
        this.deviceID = deviceID;
    }

    CAPFDeviceIDIE(DataInputStream in, short length) throws IOException {
        // The bytes are kept raw, with no character set applied.
        this(in.readAllBytes(), length);
    }

    void writeValue(DataOutputStream out) throws IOException {
        out.write(deviceID);
    }
}
