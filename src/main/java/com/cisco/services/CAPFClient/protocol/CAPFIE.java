package com.cisco.services.CAPFClient.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * An information element of a CAPF message: byte tag (its index in TYPES), short length, then
 * exactly length bytes of value. Each element reads its value with a constructor (DataInputStream
 * over the value, short length).
 */
public abstract class CAPFIE {

    /**
     * A class's index here is its wire tag, so entries must not move. Index 0 is never a valid
     * tag.
     */
    private static final Class[] TYPES = { null, CAPFVersionIE.class, CAPFReasonIE.class,
            CAPFReasonInfoIE.class, CAPFDeviceIDIE.class, CAPFAutherizationStringIE.class,
            CAPFDataBlockIE.class, CAPFCertificateTypeIE.class, CAPFCertificateIE.class,
            CAPFCertificateIDIE.class, CAPFPublicKeyIEFIPS.class, CAPFAuthTypeIE.class,
            CAPFRandomIE.class, CAPFKeySizeIE.class, CAPFDelayIE.class };

    public final short length;

    protected CAPFIE(short length) {
        this.length = length;
    }

    abstract void writeValue(DataOutputStream out) throws IOException;

    final void write(DataOutputStream out) throws IOException {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        writeValue(new DataOutputStream(value));
        // The tag comes from the exact class; a class missing from TYPES writes -1, which goes out
        // as tag 255.
        out.writeByte(Arrays.asList(TYPES).indexOf(getClass()));
        out.writeShort(length);
        // The value is zero-padded or cut to the declared length. For example, 2 value bytes with
        // length 4 become those 2 bytes and 2 zeros.
        out.write(Arrays.copyOf(value.toByteArray(), length & 0xFFFF));
    }

    /** Reads the next element; null for an unknown tag, whose value is skipped. */
    static CAPFIE read(DataInputStream in) throws IOException {
        int tag = in.readUnsignedByte();
        short length = in.readShort();
        // The mask reads the short as unsigned, so 0xFFFF means 65535 bytes, not -1.
        byte[] value = new byte[length & 0xFFFF];
        // The value is consumed before the tag check, so an unknown element is skipped whole and
        // the next element starts at the right byte.
        in.readFully(value);
        if (tag == 0 || tag >= TYPES.length)
            return null;
        try {
            return (CAPFIE) TYPES[tag].getDeclaredConstructor(DataInputStream.class, short.class)
                    .newInstance(new DataInputStream(new ByteArrayInputStream(value)), length);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The constructor's own exception is reported as the cause, not the reflection
            // wrapper.
            throw new IOException("bad " + TYPES[tag].getName() + ": " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e.toString(), e);
        }
    }
}
