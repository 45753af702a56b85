package com.cisco.cti.protocol;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Reads the frames MessageOutputStream writes. Nothing is read before readMessage, so both ends
 * can build their streams in any order. A frame with an unknown message ID is skipped whole and
 * reported by UnknownMessageException; the next read goes on with the next frame.
 */
public class MessageInputStream
{
    private final DataInputStream in;

    /**
     * Only wraps the stream; no byte is read here.
     */
    public MessageInputStream(InputStream is)
    {
        in = new DataInputStream(new BufferedInputStream(is));
    }

    public Message readMessage() throws IOException, UnknownMessageException
    {
        // The length prefix counts the message ID and fields, not itself. A closed stream ends
        // here with EOFException.
        byte[] frame = new byte[in.readInt()];
        // The whole frame is read before decoding, so the stream stays on a frame boundary even
        // when decoding fails.
        in.readFully(frame);
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(frame));
        int id = data.readInt();
        try
        {
            Class c = Message.getMessageClass(id);
            // The frame is already consumed, so the caller can simply read again.
            if (c == null)
                throw new UnknownMessageException(id);
            // Bytes left in the frame after the last field are ignored.
            return (Message) readFields(data, c);
        }
        catch (IOException e)
        {
            // Passed through unchanged, so callers can tell stream errors and unknown IDs apart
            // from the wrapped failures below.
            throw e;
        }
        catch (UnknownMessageException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Reflection failures, such as a constructor that rejects zero arguments, are reported
            // as IOException.
            throw new IOException("cannot read message " + id + ": " + e);
        }
    }

    public void close() throws IOException
    {
        in.close();
    }

    private static Object readFields(DataInputStream data, Class c) throws Exception
    {
        // Fields are set after construction and overwrite whatever the constructor assigned.
        Object o = Message.newInstance(c);
        Field[] f = Message.fieldsOf(c);
        for (int i = 0; i < f.length; i++)
            f[i].set(o, readValue(data, f[i].getType()));
        return o;
    }

    private static Object readValue(DataInputStream data, Class type) throws Exception
    {
        // Primitives carry no length or null marker. This order of checks must match writeValue.
        if (type == int.class)
            return Integer.valueOf(data.readInt());
        if (type == boolean.class)
            return Boolean.valueOf(data.readBoolean());
        if (type == long.class)
            return Long.valueOf(data.readLong());
        if (type == short.class)
            return Short.valueOf(data.readShort());
        if (type == byte.class)
            return Byte.valueOf(data.readByte());
        // Every other type starts with an int, and any negative value means null.
        int n = data.readInt();
        if (n < 0)
            return null;
        // For strings the count is UTF-8 bytes, not chars.
        if (type == String.class || type == byte[].class)
        {
            byte[] b = new byte[n];
            data.readFully(b);
            return type == String.class ? new String(b, "UTF-8") : b;
        }
        if (type.isArray())
        {
            Object a = Array.newInstance(type.getComponentType(), n);
            for (int i = 0; i < n; i++)
                Array.set(a, i, readValue(data, type.getComponentType()));
            return a;
        }
        // For a nested object the int is only a presence marker, and its fields follow.
        return readFields(data, type);
    }
}
