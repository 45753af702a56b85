package com.cisco.services.tracing;

import com.cisco.cti.util.Token;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/*
 * Used by the tracing library for tracing output. This thread is started before
 * data is traced to the log file. This should not be of any concern to the user
 * of the library.
 */
public abstract class TraceMessageThread extends Thread
{
    public static final int DEFAULT_STATISTICS_REPORTING_INTERVAL = 100;

    /**
     * The token lets only the first caller of shutdown perform the shutdown sequence; later calls
     * do nothing.
     */
    private final Token shutdownToken = new Token();

    private final TraceBlockingQueue queue;

    private boolean running = true;

    private final String name;

    public String toString()
    {
        return name;
    }

    private boolean catchExceptions = true;

    private boolean batchMessages = false;

    private boolean periodicWakeup = false;

    private long periodicWakeupInterval = 0;

    private String periodicWakeupDescription = "";

    private boolean collectStatistics = false;

    private int statisticsReportingInterval = DEFAULT_STATISTICS_REPORTING_INTERVAL;

    private int currentIteration = 0;

    /**
     * Create a TraceMessageThread.
     * 
     * @param name -
     *            Name of this TraceMessageThread.
     */
    public TraceMessageThread(final String name)
    {
        super();
        this.name = name;

        setName(toString());
        setPriority(Thread.MIN_PRIORITY);
        // Each thread owns its own queue, which is also the monitor guarding running for senders
        // and shutdown.
        queue = new TraceBlockingQueue();
    }

    /**
     * shutdown() signals the thread to stop.
     */
    public final void shutdown()
    {
        if (shutdownToken.take())
        {
            // Holding the queue monitor means no sendTraceMessage call is midway through putting a
            // message while running becomes false, so later messages are dropped.
            synchronized(queue)
            {
                running = false;
                // The interrupt wakes a take that is blocked on the queue so run can see that
                // running is false.
                interrupt(); // ...in case it's blocked on the take()
            }
            // Joining from the thread itself would wait forever, so a self-shutdown only signals
            // that the shutdown is pending.
            if (!TraceMessageThread.this.equals(Thread.currentThread()))
            {
                // An interrupted caller still waits for the thread to end, then gets its interrupt
                // back.
                boolean interrupted = false;
                while (isAlive())
                {
                    try
                    {
                        join();
                    }
                    catch (final InterruptedException ex)
                    {
                        interrupted = true;
                    }
                }
                if (interrupted)
                {
                    Thread.currentThread().interrupt();
                }
                shutdownComplete();
            }
            else
            {
                shutdownCompletePending();
            }
        }
    }

    /**
     * sendTraceMessage() sends an object into our trace queue. This method will
     * not block. If an InterruptedException is thrown, it will be ignored.
     * 
     * @param myTraceMessage -
     *            The object to trace.
     */
    public final void sendTraceMessage(final Object myTraceMessage)
    {
        // Sending and shutdown synchronize on the queue, so a message is either queued before
        // shutdown or dropped.
        synchronized(queue)
        {
            // dropping messages if not running.
            if (running)
            {
                // put will not block.
                try
                {
                    queue.put(myTraceMessage);
                }
                catch (final InterruptedException ex)
                {
                    // If interrupted, just throw away the trace message...
                }
            }
        }
    }

    /**
     * Enables or disables periodic wakeup. If enabled, the thread waits for
     * trace messages at most one periodic wakeup interval at a time, which is
     * set via setPeriodicWakeupInterval.
     * 
     * @param enabled -
     *            True to enabled
     */
    public final void setPeriodicWakeupEnabled(final boolean enabled)
    {
        periodicWakeup = enabled;
    }

    /**
     * Tells if periodic wakeup is currently enabled or disabled.
     * 
     * @return True if periodic wakeup is enabled.
     */
    public final boolean getPeriodicWakeupEnabled()
    {
        return periodicWakeup;
    }

    /**
     * Set the periodic wakeup interval.
     * 
     * @param interval -
     *            The interval in milliseconds.
     */
    public final void setPeriodicWakeupInterval(final long interval)
    {
        periodicWakeupInterval = interval;
        // The description is built from the current interval; it is stored here and not read in
        // this file.
        periodicWakeupDescription = this + ": no trace message within "
                + interval + " msecs.";
    }

    /**
     * Get the periodic wakeup interval.
     * 
     * @return The interval in milliseconds.
     */
    public final long getPeriodicWakeupInterval()
    {
        return periodicWakeupInterval;
    }

    /**
     * Enable or disable batching messages. If enabled, the thread will pick all
     * pending messages out of the queue and ask the derived class to deliver
     * them all.
     * 
     * @param enabled -
     *            Enable message batching.
     */
    public final void setBatchMessages(final boolean enabled)
    {
        batchMessages = enabled;
    }

    /**
     * Tells us if message batching is enabled or disabled.
     * 
     * @return True is message batching is enabled.
     */
    public final boolean getBatchMessages()
    {
        return batchMessages;
    }

    /**
     * Set if Exceptions thrown by traceMessageReceived should be caught or
     * passed up the call stack.
     * 
     * @param enabled -
     *            Enable or disable catching exceptions.
     */
    public final void setCatchExceptions(final boolean enabled)
    {
        catchExceptions = enabled;
    }

    /**
     * Check if Exceptions thrown by traceMessageReceived should be caught or
     * passed up the call stack.
     * 
     * @return True if Exceptions thrown by traceMessageReceived shall be
     *         caught.
     */
    public final boolean getCatchExceptions()
    {
        return catchExceptions;
    }

    /**
     * Enable or disable performance measurement. If enabled, this thread
     * collects performance data. This can be useful to determine if a slow
     * tracing appender is causing congestion in the trace module huge message
     * backlog which will cause a huge amount of memory being used and the trace
     * log being written asynchronously with a significant delay.
     * 
     * @param enabled -
     *            Enable or disable performance measurement.
     */
    public final void setCollectStatistics(final boolean enabled)
    {
        collectStatistics = enabled;
    }

    /**
     * Check if statistics are enabled or disabled for this thread.
     * 
     * @return True if statistics are enabled.
     */
    public final boolean getCollectStatistics()
    {
        return collectStatistics;
    }

    /**
     * Set the interval in trace messages at which time the thread will report
     * its statistics via statisticsGathered.
     * 
     * @param interval -
     *            The interval at which statistics will be generated.
     * 
     */
    public final void setStatisticsReportingInterval(final int interval)
    {
        statisticsReportingInterval = interval;
    }

    /**
     * Get the interval in trace messages at which time the thread will report
     * its statistics via statisticsGathered.
     * 
     */
    public final int getStatisticsReportingInterval()
    {
        return statisticsReportingInterval;
    }

    public final boolean isRunning()
    {
        return running;
    }

    /*
     * Endless wait until shutdown time. run() will deliver traceMessages as
     * soon as they are received. If activated, in the absence of received
     * traceMessages it will wake up periodically and check whether it is
     * still running. On shutdown, or if taking a message fails, the pending
     * messages are delivered once more before the thread exits.
     */
    public final void run()
    {
        try
        {
            if (initialize())
            {
                try
                {
                    while(true)
                    {
                        if (isRunning())
                        {
                            Object myTraceMessage = null;
                            boolean takeFailed = false;
                            try
                            {
                                do
                                {
                                    // With periodic wakeup, a timed take returns null on timeout,
                                    // and the loop repeats while the thread is still running.
                                    if (periodicWakeup)
                                    {
                                        if (getBatchMessages())
                                        {
                                            myTraceMessage = queue
                                                    .takeAll(periodicWakeupInterval);
                                        }
                                        else
                                        {
                                            myTraceMessage = queue
                                                    .take(periodicWakeupInterval);
                                        }
                                    }
                                    else
                                    {
                                        if (batchMessages)
                                        {
                                            myTraceMessage = queue.takeAll();
                                        }
                                        else
                                        {
                                            myTraceMessage = queue.take();
                                        }
                                    }
                                }
                                while (myTraceMessage == null && isRunning());

                                // A null message means the thread stopped while waiting, so
                                // control returns to the isRunning check and the final drain.
                                if (myTraceMessage == null)
                                {
                                    continue;
                                }
                                if (collectStatistics)
                                {
                                    // Statistics are reported once every
                                    // statisticsReportingInterval takes; the queue's maximum is
                                    // reset afterwards so each report covers one interval.
                                    if (++currentIteration == statisticsReportingInterval)
                                    {
                                        statisticsGathered(queue
                                                .getMaxLength());
                                        currentIteration = 0;
                                        queue.resetStatistics();
                                    }
                                }
                            }
                            catch (final InterruptedException x)
                            {
                                // An interrupt, normally from shutdown, goes back to the isRunning
                                // check rather than ending the thread directly.
                                continue;
                            }
                            catch (final Exception ex)
                            {
                                takeFailed = true;
                            }
                            if (!takeFailed)
                            {
                                deliverAll(myTraceMessage);
                                continue;
                            }
                        }
                        // finish trace messages
                        try
                        {
                            // Batching is forced on because deliverAll must treat the peeked value
                            // as an array.
                            setBatchMessages(true);
                            // The final drain delivers what is still queued, oldest first.
                            final Object finalMyTraceMessages = queue
                                    .peekAll();
                            if (finalMyTraceMessages != null)
                            {
                                deliverAll(finalMyTraceMessages);
                            }
                        }
                        catch (final Exception ex)
                        {
                        }
                        break;
                    }
                }
                finally
                {
                    // uninitialize runs on every exit after a successful initialize, even when
                    // delivery throws with exception catching turned off.
                    uninitialize();
                }
            }
        }
        finally
        {
            // running is cleared however run ends, so isRunning reports false after the thread
            // finishes or initialize fails.
            running = false;
        }
    }

    private void deliverAll(final Object myTraceMessage)
    {
        // The batchMessages flag must match what was taken: an array from takeAll, a single object
        // from take.
        if (batchMessages)
        {
            final Object[] myTraceMessageList = (Object[])myTraceMessage;
            for (int i = 0; i < myTraceMessageList.length; ++i)
            {
                final Throwable t = deliver(myTraceMessageList[i]);
                if (t != null)
                {
                	// The stack trace is written to an in-memory buffer that is then discarded, so
                	// a failed delivery does not stop the loop.
                	final ByteArrayOutputStream bout = new ByteArrayOutputStream();
                	final PrintWriter writer = new PrintWriter(bout);
                    t.printStackTrace(writer);
                    writer.close();
                }
            }
        }
        else
        {
            final Throwable t = deliver(myTraceMessage);
            if (t != null)
            {
           		ByteArrayOutputStream bout = new ByteArrayOutputStream();
        		PrintWriter writer = new PrintWriter(bout);
        		t.printStackTrace(writer);
        		writer.close();
            }
        }
    }

    /*
     * deliver helper method returns the exception that occurred, or null.
     */
    private Throwable deliver(final Object traceMessage)
    {
        // With catching turned off, an exception from traceMessageReceived passes up through run
        // and ends the thread.
        if (catchExceptions)
        {
            try
            {
                traceMessageReceived(traceMessage);
            }
            catch (final Exception e)
            {
                return e;
            }
        }
        else
        {
            traceMessageReceived(traceMessage);
        }
        return null;
    }

    /*
     * This method will be called on the run() of the thread directly after the
     * thread has started. If a derived class needs some initialization in the
     * context of the thread it should override this method. The base class
     * implementation does nothing and returns true. If false is returned from
     * this method, the thread will exit and regardless the trace thread will be
     * shut down (but if there are still messages in the queue, they will not be
     * delivered). This method will be called once at most per instance.
     */
    protected boolean initialize()
    {
        return true;
    }

    /*
     * The derived class should implement this method which is an abstract
     * method and handle the delivery of the trace messages to the trace writer.
     * Note that only one thread will ever call traceMessageReceived. It is safe
     * to do non-thread safe operations in this method.
     */
    protected abstract void traceMessageReceived(Object myTraceMessage);

    /*
     * This method will be called before the thread exits. If a derived class
     * needs an uninitialization in the context of the thread it should
     * override this method.
     */
    protected void uninitialize()
    {
    }

    /*
     * This method will be called after the thread has exited. The derived class
     * can be sure at this point that no more messages will be received by
     * traceMessageReceived
     */
    protected void shutdownComplete()
    {
    }

    /*
     * This method will be called if shutdown has been called from the thread
     * context itself. In this event, the thread will exit soon after this
     * method has exited.
     */
    protected void shutdownCompletePending()
    {
    }

    /**
     * This method will be called periodically indicating the maximum queue 
     * length since the last call.
     * 
     * The default implementation does nothing. If the derived class overrides
     * this method it can log this statistics. The implementation should be kept
     * fast and synchronized method should be avoided.
     */
    protected void statisticsGathered(int maxQueueDepth)
    {
    }
}
