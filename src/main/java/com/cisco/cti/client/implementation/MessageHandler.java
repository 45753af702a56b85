package com.cisco.cti.client.implementation;

import com.cisco.cti.protocol.Message;

/**
 * Receives what a ReceiveThread reads: the start of its session, each message, and its end.
 */
interface MessageHandler
{
    void sessionStarted(Object channel);

    void handleMessage(Object channel, Message msg);

    /**
     * Provider also calls this itself, passing itself as the channel.
     */
    void sessionEnded(Object channel);
}
