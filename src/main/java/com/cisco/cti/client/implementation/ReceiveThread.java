/*
 * Runs a dedicated thread that keeps reading messages from a MessageInputStream and passes each to
 * a MessageHandler, calling sessionStarted before the first read and sessionEnded once the thread
 * is finished. shutdown may be called from any thread. It stops the loop, closes the stream and,
 * when called from another thread, waits for run to return. The fields running and messageStream
 * are written both by shutdown and by the receive thread, and the two Token objects gate shutdown
 * and the end-of-session notice.
 */
package com.cisco.cti.client.implementation;

import com.cisco.cti.protocol.MessageInputStream;
import com.cisco.cti.protocol.UnknownMessageException;
import com.cisco.cti.util.ThrowableHandler;
import com.cisco.cti.util.Token;

public final class ReceiveThread extends Thread
{
    MessageInputStream messageStream;
    MessageHandler messageHandler;
    boolean running;
    /**
     * Set by markClosed so that the exception which ends run is traced as a stream close rather
     * than as an error.
     */
    boolean streamClosed;
    Token shutdownToken;
    Token demiseToken;
    Provider provider;

    public final String toString()
    {
        return new StringBuffer().append(messageHandler).append(" ReceiveThread").toString();
    }

    ReceiveThread(MessageInputStream in, MessageHandler handler, Provider owner)
    {
        running = true;
        streamClosed = false;
        shutdownToken = new Token();
        demiseToken = new Token();
        messageStream = in;
        messageHandler = handler;
        provider = owner;
        // The thread name comes from toString, so it includes the handler's string form.
        setName(toString());
    }

    final void markClosed()
    {
        streamClosed = true;
    }

    final void shutdown()
    {
        if(shutdownToken.take())
        {
            provider.traceModule.miscDebugTrace(new StringBuffer().append(this).append(": shutting down").toString());
            running = false;
            try
            {
                // Closing and then nulling messageStream makes the next readMessage in run fail;
                // the running flag alone is only checked between messages.
                messageStream.close();
            }
            catch(Exception exception)
            {
                provider.traceModule.miscDebugTrace(new StringBuffer().append(this).append(":").append(exception).toString());
            }
            finally
            {
                messageStream = null;
            }
            // A thread joining itself would block forever, so on the receive thread the handler is
            // told of the demise directly.
            if(!equals(Thread.currentThread()))
            {
                provider.traceModule.miscDebugTrace(new StringBuffer().append(this).append(": waiting for exit").toString());
                try
                {
                    join();
                }
                catch(InterruptedException e)
                {
                    provider.traceModule.miscDebugTrace(new StringBuffer().append(this).append(":").append(e).toString());
                }
            } else
            {
                notifyDemise();
            }
            provider.traceModule.miscDebugTrace(new StringBuffer().append(this).append(": finished shutting down").toString());
        }
    }

    private void notifyDemise()
    {
        // Both shutdown and the end of run reach here; sessionEnded runs only when
        // demiseToken.take() returns true.
        if(demiseToken.take())
        {
            provider.traceModule.miscDebugTrace(new StringBuffer().append(this).append(": notifying handler of demise").toString());
            messageHandler.sessionEnded(this);
        }
    }

    public final void run()
    {
        provider.traceModule.miscDebugTrace(new StringBuffer().append(getName()).append(" starting up...").toString());
        messageHandler.sessionStarted(this);
        try
        {
            do
            {
                if(!running)
                    break;
                try
                {
                    messageHandler.handleMessage(this, messageStream.readMessage());
                }
                catch(UnknownMessageException e)
                {
                    // Unknown message IDs are skipped so reading carries on instead of ending the
                    // session.
                    provider.traceModule.ctiDebugTrace(new StringBuffer().append(this).append(": ignoring unknown message ID ").append(e.getMessageID()).toString());
                }
            } while(true);
        }
        catch(Exception exception)
        {
            // Any other exception ends the loop, including the failure caused by shutdown closing
            // the stream.
            ThrowableHandler.check(toString(), exception, provider.traceModule.ctiImplDebug);
            if(streamClosed)
                provider.traceModule.miscDebugTrace(new StringBuffer().append(getName()).append(": stream closed").toString());
            else
                provider.traceModule.ctiImplDebugTrace(new StringBuffer().append(getName()).append(": caught ").append(exception).toString());
        }
        finally
        {
            messageStream = null;
            running = false;
        }
        provider.traceModule.miscDebugTrace(new StringBuffer().append(getName()).append(": exiting").toString());
        notifyDemise();
    }
}
