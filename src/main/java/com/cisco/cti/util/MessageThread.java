package com.cisco.cti.util;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.TraceMessageThread;

/**
 * A queue-driven worker thread: the queue thread of the tracing library under the names the CTI
 * client calls.
 */
public abstract class MessageThread extends TraceMessageThread
{
    public MessageThread(String name, ConditionalTrace implDebug, ConditionalTrace miscDebug)
    {
        super(name);
    }

    /**
     * Final, so every message goes through the tracing queue's send.
     */
    public final void sendMessage(Object message)
    {
        sendTraceMessage(message);
    }

    /**
     * A final bridge from the tracing callback; subclasses implement messageReceived instead.
     */
    protected final void traceMessageReceived(Object message)
    {
        messageReceived(message);
    }

    protected abstract void messageReceived(Object message);
}
