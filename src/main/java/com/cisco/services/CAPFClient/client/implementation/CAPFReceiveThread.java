package com.cisco.services.CAPFClient.client.implementation;

import com.cisco.services.CAPFClient.client.CAPFClientMgr;
import com.cisco.services.CAPFClient.protocol.CAPFMessageInputStream;
import com.cisco.services.CAPFClient.protocol.UnknownMessageException;
import com.cisco.services.CAPFClient.util.CAPFToken;
import com.cisco.services.CAPFClient.util.ThrowableHandler;

/**
 * Reads CAPF messages from one stream and hands each to the handler until shutdown or a stream
 * failure. sessionEnded is reported once. markStreamClosed() marks the stream closed, shutdown() shuts the thread down.
 */
final class CAPFReceiveThread extends Thread
{
    CAPFMessageInputStream messageStream;
    MessageHandler messageHandler;
    boolean running;
    boolean streamClosed;
    CAPFToken shutdownToken;
    CAPFToken demiseToken;

    public final String toString()
    {
        return new StringBuffer().append(messageHandler).append(" CAPFReceiveThread").toString();
    }

    CAPFReceiveThread(CAPFMessageInputStream messageinputstream, MessageHandler handler)
    {
        running = true;
        streamClosed = false;
        shutdownToken = new CAPFToken();
        demiseToken = new CAPFToken();
        messageStream = messageinputstream;
        messageHandler = handler;
        // This must come after messageHandler is set, because toString() includes the handler.
        setName(toString());
    }

    /** Marks the stream closed, so the read failure that follows is traced as "stream closed". */
    final void markStreamClosed()
    {
        streamClosed = true;
    }

    /** Closes the stream and waits for the thread's end; on the thread itself, reports the end. */
    final void shutdown()
    {
        // Only a call for which take() succeeds runs the shutdown, so later or concurrent calls do
        // nothing.
        if(shutdownToken.take())
        {
            CAPFClientMgr.OUT.capfDebugTrace(new StringBuffer().append(this).append(": shutting down").toString());
            running = false;
            try
            {
                // Clearing running alone would not wake a read blocked in run(). Closing the
                // stream makes that read fail, which ends the loop.
                messageStream.close();
            }
            catch(Exception exception)
            {
                CAPFClientMgr.OUT.capfDebugTrace(new StringBuffer().append(this).append(":").append(exception).toString());
            }
            // A thread joining itself would never return. On the receive thread, the end is
            // reported here instead, and demiseToken stops run() from reporting it again.
            if(!equals(Thread.currentThread()))
            {
                try
                {
                    join();
                }
                catch(InterruptedException interruptedException)
                {
                    CAPFClientMgr.OUT.capfDebugTrace(new StringBuffer().append(this).append(":").append(interruptedException).toString());
                }
            } else
            {
                notifyDemise();
            }
            CAPFClientMgr.OUT.capfDebugTrace(new StringBuffer().append(this).append(": finished shutting down").toString());
        }
    }

    private void notifyDemise()
    {
        // sessionEnded runs at most once, whether shutdown() or run() gets here first.
        if(demiseToken.take())
        {
            messageHandler.sessionEnded(this);
        }
    }

    public final void run()
    {
        CAPFClientMgr.OUT.capfDebugTrace(new StringBuffer().append(getName()).append(" starting up...").toString());
        messageHandler.sessionStarted(this);
        try
        {
            while(running)
            {
                try
                {
                    // An UnknownMessageException skips just that message. Any other exception ends
                    // the loop.
                    messageHandler.handleMessage(this, messageStream.readMessage());
                }
                catch(UnknownMessageException unknownMessageException)
                {
                    CAPFClientMgr.OUT.capfDebugTrace(new StringBuffer().append(this).append(": ignoring ").append(unknownMessageException.getMessage()).toString());
                }
            }
        }
        catch(Exception exception)
        {
            ThrowableHandler.check(toString(), exception, CAPFClientMgr.OUT.capfDebug);
            // After markStreamClosed() the read failure is expected and traced as debug; otherwise
            // it is traced as an error.
            if(streamClosed)
                CAPFClientMgr.OUT.capfDebugTrace(new StringBuffer().append(getName()).append(": stream closed").toString());
            else
                CAPFClientMgr.OUT.errorTrace(new StringBuffer().append(getName()).append(": caught ").append(exception).toString());
        }
        finally
        {
            running = false;
        }
        CAPFClientMgr.OUT.capfDebugTrace(new StringBuffer().append(getName()).append(": exiting").toString());
        // This is reached after a normal loop end and after a caught exception, so the handler
        // hears of the end in both cases.
        notifyDemise();
    }
}
