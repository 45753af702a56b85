package com.cisco.services.CAPFClient.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * A CAPF message: byte version, byte type (its index in TYPES), int session ID, short body length,
 * then the body: its information elements, the message's public CAPFIE fields. A message holds at
 * most one element of a type, so elements are read back by their type.
 */
public abstract class CAPFMessage {

    private static final byte VERSION = 1;

    /**
     * The index is the wire type byte, so reordering changes the protocol. Index 0 is rejected on
     * read.
     */
    private static final Class[] TYPES = { null,
            CAPFServerAutherizationReq.class, CAPFClientAutherizationRes.class,
            CAPFServerKeyGenerationReq.class, CAPFClientKeyGenerationRes.class,
            CAPFServerEncryptReq.class, CAPFClientEncryptRes.class,
            CAPFServerDecryptReq.class, CAPFClientDecryptRes.class,
            CAPFServerStoreCertReq.class, CAPFClientStoreCertRes.class,
            CAPFServerFetchCertReq.class, CAPFClientFetchCertRes.class,
            CAPFServerDeleteCertReq.class, CAPFClientDeleteCertRes.class,
            CAPFServerAbortProcReq.class, CAPFClientAbortProcRes.class,
            CAPFServerStatusEnquiryReq.class, CAPFClientStatusEnquiryRes.class,
            CAPFServerEndSessionEv.class, CAPFServerRetryLaterEv.class };

    public int sessionId;

    protected CAPFMessage(int sessionId) {
        this.sessionId = sessionId;
    }

    public static byte getVersion() {
        return VERSION;
    }

    public String toString() {
        return getClass().getName() + "[sessionId=" + sessionId + "]";
    }

    final void write(DataOutputStream out) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream bodyOut = new DataOutputStream(body);
        try {
            for (Field field : getClass().getFields()) {
                // Only public fields declared as an element class are written, and null ones are
                // left out.
                if (CAPFIE.class.isAssignableFrom(field.getType()) && field.get(this) != null)
                    ((CAPFIE) field.get(this)).write(bodyOut);
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e.toString(), e);
        }
        out.writeByte(VERSION);
        // A class missing from TYPES writes -1, which reads back as type 255 and is rejected.
        out.writeByte(Arrays.asList(TYPES).indexOf(getClass()));
        out.writeInt(sessionId);
        // The body is built first because its length comes before it. read() takes this short as
        // unsigned, 0 to 65535.
        out.writeShort(body.size());
        body.writeTo(out);
    }

    static CAPFMessage read(DataInputStream in) throws IOException {
        // The version byte is read and ignored, so any version is accepted.
        in.readByte();
        int type = in.readUnsignedByte();
        int sessionId = in.readInt();
        // The whole body is consumed before the type check, so after an unknown type the stream is
        // still at a message boundary.
        byte[] body = new byte[in.readUnsignedShort()];
        in.readFully(body);
        if (type == 0 || type >= TYPES.length)
            throw new IOException("unknown CAPF message type " + type);
        try {
            // the public constructor takes the session ID and the elements, set below by type
            Constructor constructor = TYPES[type].getConstructors()[0];
            // All arguments but the session ID are null, so the element parameters must be object
            // types; a primitive parameter would reject null.
            Object[] args = new Object[constructor.getParameterCount()];
            args[0] = Integer.valueOf(sessionId);
            CAPFMessage message = (CAPFMessage) constructor.newInstance(args);
            DataInputStream bodyIn = new DataInputStream(new ByteArrayInputStream(body));
            // For a byte array stream, available() is the count of bytes left, so the loop ends
            // exactly at the body's end.
            while (bodyIn.available() > 0) {
                CAPFIE element = CAPFIE.read(bodyIn);
                for (Field field : message.getClass().getFields()) {
                    // Matching is by exact class. An unknown tag gives null and is skipped, and a
                    // repeated element replaces the earlier one.
                    if (element != null && field.getType() == element.getClass())
                        field.set(message, element);
                }
            }
            return message;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e.toString(), e);
        }
    }
}
