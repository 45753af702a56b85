package com.cisco.cti.protocol;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Writes each message as one frame: its length, its message ID and its fields. Several threads
 * may write and flush; each frame goes out whole.
 */
public class MessageOutputStream
{
    private final DataOutputStream out;

    public MessageOutputStream(OutputStream os)
    {
        out = new DataOutputStream(new BufferedOutputStream(os));
    }

    /**
     * Encodes into a private buffer first, so a failure writes nothing and the lock is held only
     * for the copy. Output stays buffered until flush.
     */
    public void write(Message msg) throws IOException
    {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(frame);
        try
        {
            // A class missing from NAMES fails here, and the error is wrapped as IOException
            // below.
            data.writeInt(Message.getMessageID(msg.getClass()));
            writeFields(data, msg);
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("cannot write " + msg.getClass().getName() + ": " + e);
        }
        // Length and body are written under one lock, so frames from concurrent writers never
        // interleave.
        synchronized (out)
        {
            // Example: a frame holding just a 4-byte ID and the string "é" is 4 + 4 + 2 = 10
            // bytes, since é takes two UTF-8 bytes.
            out.writeInt(frame.size());
            frame.writeTo(out);
        }
    }

    /**
     * Nothing reaches the underlying stream until this is called or the buffer fills.
     */
    public void flush() throws IOException
    {
        synchronized (out)
        {
            out.flush();
        }
    }

    public void close() throws IOException
    {
        out.close();
    }

    private static void writeFields(DataOutputStream data, Object o) throws Exception
    {
        Field[] f = Message.fieldsOf(o.getClass());
        for (int i = 0; i < f.length; i++)
            writeValue(data, f[i].getType(), f[i].get(o));
    }

    private static void writeValue(DataOutputStream data, Class type, Object v) throws Exception
    {
        // Primitives go out bare and cannot be null, and any null reference becomes -1. This order
        // of checks must match readValue.
        if (type == int.class)
            data.writeInt(((Integer) v).intValue());
        else if (type == boolean.class)
            data.writeBoolean(((Boolean) v).booleanValue());
        else if (type == long.class)
            data.writeLong(((Long) v).longValue());
        else if (type == short.class)
            data.writeShort(((Short) v).shortValue());
        else if (type == byte.class)
            data.writeByte(((Byte) v).byteValue());
        else if (v == null)
            data.writeInt(-1);
        else if (type == String.class)
        {
            // Length is the UTF-8 byte count, so "é" is written as 2 followed by two bytes.
            byte[] b = ((String) v).getBytes("UTF-8");
            data.writeInt(b.length);
            data.write(b);
        }
        else if (type == byte[].class)
        {
            data.writeInt(((byte[]) v).length);
            data.write((byte[]) v);
        }
        else if (type.isArray())
        {
            // Elements are encoded by the declared component type, not by each element's runtime
            // class.
            data.writeInt(Array.getLength(v));
            for (int i = 0; i < Array.getLength(v); i++)
                writeValue(data, type.getComponentType(), Array.get(v, i));
        }
        else
        {
            // 0 marks a present nested object; readValue accepts any non-negative value as
            // present.
            data.writeInt(0);
            writeFields(data, v);
        }
    }
}
