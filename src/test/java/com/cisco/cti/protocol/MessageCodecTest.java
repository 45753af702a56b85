package com.cisco.cti.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.junit.Test;

public class MessageCodecTest
{
    private int counter;

    /** Gives every field of o a distinct value, nested objects and arrays included. */
    private Object fill(Class type) throws Exception
    {
        // A fresh counter value per call gives every field a distinct value, so a field swapped or
        // dropped in decoding changes the toString compared later.
        int n = ++counter;
        // Negative, to exercise the sign bit.
        if (type == int.class)
            return Integer.valueOf(-n);
        if (type == boolean.class)
            return Boolean.valueOf(n % 2 == 0);
        // Carries a non-ASCII character so the string encoding is checked.
        if (type == String.class)
            return "s\u00e9" + n;
        // Holds -1 so a byte with the high bit set must survive.
        if (type == byte[].class)
            return new byte[] {(byte) n, -1};
        if (type.isArray())
        {
            // Length 2 with only slot 0 filled, so the second element keeps its default value and
            // that case travels too.
            Object a = Array.newInstance(type.getComponentType(), 2);
            Array.set(a, 0, fill(type.getComponentType()));
            return a;
        }
        Object o = Message.newInstance(type);
        Field[] f = Message.fieldsOf(type);
        for (int i = 0; i < f.length; i++)
            f[i].set(o, fill(f[i].getType()));
        return o;
    }

    @Test
    public void everyMessageKindIsReadBackAsWritten() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MessageOutputStream out = new MessageOutputStream(bytes);
        // One slot more than NAMES, for the DeviceLineInfoEvent with all fields left at their
        // defaults.
        Message[] sent = new Message[Message.NAMES.length + 1];
        for (int i = 0; i < Message.NAMES.length; i++)
            out.write(sent[i] = (Message) fill(Class.forName("com.cisco.cti.protocol." + Message.NAMES[i])));
        out.write(sent[Message.NAMES.length] = new DeviceLineInfoEvent());
        out.flush();
        MessageInputStream in = new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        for (int i = 0; i < sent.length; i++)
        {
            Message m = in.readMessage();
            assertEquals(sent[i].getClass(), m.getClass());
            // Compared by class and toString, which covers every field filled above.
            assertEquals(sent[i].toString(), m.toString());
        }
    }

    @Test
    public void unknownMessageIsSkippedWhole() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        // The leading 8 matches the byte count of the two ints after it. The reader must skip
        // exactly those bytes so the Heartbeat behind them still reads.
        data.writeInt(8);
        data.writeInt(9999);
        data.writeInt(42);
        MessageOutputStream out = new MessageOutputStream(bytes);
        out.write(new Heartbeat());
        out.flush();
        MessageInputStream in = new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try
        {
            in.readMessage();
            fail("unknown message read");
        }
        catch (UnknownMessageException e)
        {
            assertEquals(9999, e.getMessageID());
        }
        // Skipping the unknown message must leave the stream lined up at the next one.
        assertEquals(Heartbeat.class, in.readMessage().getClass());
    }
}
