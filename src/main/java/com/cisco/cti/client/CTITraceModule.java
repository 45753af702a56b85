package com.cisco.cti.client;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.ConsoleTraceWriter;
import com.cisco.services.tracing.LogFileTraceWriter;
import com.cisco.services.tracing.SyslogTraceWriter;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.TraceWriter;
import com.cisco.services.tracing.TraceWriterManager;
import com.cisco.services.tracing.UnconditionalTrace;
import com.cisco.services.tracing.implementation.TraceWriterManagerImpl;

import java.util.Vector;

/**
 * The CTI client's traces on the tracing library: one debug trace per area (CTI, CTI
 * implementation, protocol, miscellaneous), errors and alarms, written to the destinations and
 * at the levels the trace settings give.
 */
public class CTITraceModule implements TraceModule
{
    /** Severities as in syslog. */
    static final int ERROR = 3, WARNING = 4, INFORMATIONAL = 6, DEBUG = 7;

    private final TraceWriterManager writers = new TraceWriterManagerImpl();
    /**
     * Field initializers run in textual order, so writers exists before registration and manager
     * before the trace fields below. registerModule receives this before the constructor body
     * runs, so properties is still null then.
     */
    private final TraceManager manager = TraceManagerFactory.registerModule(this, writers);
    private CtiClientProperties properties;

    /**
     * These debug traces stay as the tracing library creates them until setTraceSettings enables
     * or disables each one.
     */
    public final ConditionalTrace ctiDebug = manager.getConditionalTrace("CTI", DEBUG);
    public final ConditionalTrace ctiImplDebug = manager.getConditionalTrace("CTIIMPL", DEBUG);
    public final ConditionalTrace protocolDebug = manager.getConditionalTrace("PROTOCOL", DEBUG);
    public final ConditionalTrace miscDebug = manager.getConditionalTrace("MISC", DEBUG);
    /** The javax.telephony layer's areas (JTAPI_DEBUGGING, JTAPIIMPL_DEBUGGING). */
    public final ConditionalTrace jtapiDebug = manager.getConditionalTrace("JTAPI", DEBUG);
    public final ConditionalTrace jtapiImplDebug = manager.getConditionalTrace("JTAPIIMPL", DEBUG);
    /**
     * Not gated by any debug switch; whether a message is written depends only on each writer's
     * levels.
     */
    private final UnconditionalTrace error = manager.getUnconditionalTrace(ERROR);
    private final UnconditionalTrace warning = manager.getUnconditionalTrace(WARNING);
    private final UnconditionalTrace info = manager.getUnconditionalTrace(INFORMATIONAL);

    /**
     * Only stores the settings. No writers are installed and no debug area is set until
     * setTraceSettings runs.
     */
    public CTITraceModule(CtiClientProperties properties)
    {
        this.properties = properties;
    }

    public String getTraceModuleName()
    {
        return "CTIClient";
    }

    public CtiClientProperties getCtiClientProperties()
    {
        return properties;
    }

    /**
     * Sets the writers (console, rotating log files, syslog) and which levels and debug areas are
     * traced from the settings.
     */
    public synchronized void setTraceSettings(CtiClientProperties p)
    {
        // The method is synchronized, so two calls cannot interleave the writer swap and close
        // writers the other call has just installed.
        properties = p;
        // ERROR is always traced. WARNING, INFORMATIONAL and DEBUG are added in the order
        // getTraceNames gives, which must match severities index by index. For example WARNING
        // off, INFORMATIONAL on and DEBUG on gives {3, 6, 7}.
        final Vector levels = new Vector();
        levels.addElement(Integer.valueOf(ERROR));
        final String[] traceNames = p.getTraceNames();
        final int[] severities = {WARNING, INFORMATIONAL, DEBUG};
        for (int i = 0; i < traceNames.length && i < severities.length; i++)
            if (p.getTraceValue(traceNames[i]))
                levels.addElement(Integer.valueOf(severities[i]));
        final int[] lv = new int[levels.size()];
        for (int i = 0; i < lv.length; i++)
            lv[i] = ((Integer) levels.elementAt(i)).intValue();

        // An area is on only when the DEBUG level is on and its own flag is set, so turning DEBUG
        // off silences all six areas whatever their flags say.
        final boolean debug = levels.contains(Integer.valueOf(DEBUG));
        setDebug(ctiDebug, debug && debugging(p, "CTI"));
        setDebug(ctiImplDebug, debug && debugging(p, "CTIIMPL"));
        setDebug(protocolDebug, debug && debugging(p, "PROTOCOL"));
        setDebug(miscDebug, debug && debugging(p, "MISC"));
        setDebug(jtapiDebug, debug && debugging(p, "JTAPI"));
        setDebug(jtapiImplDebug, debug && debugging(p, "JTAPIIMPL"));

        final Vector w = new Vector();
        if (p.getUseJavaConsoleTrace())
            w.addElement(new ConsoleTraceWriter(lv));
        if (p.getUseFileTrace())
        {
            try
            {
                // setTraceLevels replaces the levels up to ERROR with the settings' levels, as the other writers get.
                final LogFileTraceWriter f = new LogFileTraceWriter(p.getTracePath(), p.getTraceDirectory(), p.getFileNameBase(),
                        p.getFileNameExtension(), p.getNumTraceFiles(), p.getTraceFileSize(), ERROR, p.getUseSameDir());
                f.setTraceLevels(lv);
                w.addElement(f);
            }
            catch (java.io.IOException e)
            {
                // A trace file that cannot be opened drops only the file writer; the console and
                // syslog writers are still installed.
                System.err.println(getTraceModuleName() + ": cannot open trace file: " + e);
            }
        }
        // The port is the parsed setting, or 514 when it is missing or not a number.
        if (p.getUseSyslog())
            w.addElement(new SyslogTraceWriter(Integer.parseInt("" + p.getSyslogCollectorUDPPort()), p.getSyslogCollector(), lv));
        // The new writers are installed before any old one is closed. Only old writers that the
        // new list does not contain, by equals, are closed.
        final TraceWriter[] old = writers.getTraceWriters();
        final TraceWriter[] now = new TraceWriter[w.size()];
        w.copyInto(now);
        writers.setTraceWriters(now);
        for (int i = 0; old != null && i < old.length; i++)
            if (!w.contains(old[i]))
                old[i].close();
    }

    /**
     * A name matches when it equals the area alone or the area plus "_DEBUGGING", ignoring case,
     * so "CTI" matches "CTI_DEBUGGING". The first match wins, and an area with no matching name is
     * off.
     */
    private static boolean debugging(CtiClientProperties p, String area)
    {
        final String[] names = p.getDebuggingNames();
        for (int i = 0; i < names.length; i++)
            if (names[i].equalsIgnoreCase(area) || names[i].equalsIgnoreCase(area + "_DEBUGGING"))
                return p.getDebuggingValue(names[i]);
        return false;
    }

    private static void setDebug(ConditionalTrace t, boolean on)
    {
        if (on)
            t.enable();
        else
            t.disable();
    }

    public boolean ctiDebugTraceEnabled()
    {
        return ctiDebug.isEnabled();
    }

    public boolean ctiImplDebugTraceEnabled()
    {
        return ctiImplDebug.isEnabled();
    }

    public boolean protocolDebugTraceEnabled()
    {
        return protocolDebug.isEnabled();
    }

    public boolean miscDebugTraceEnabled()
    {
        return miscDebug.isEnabled();
    }

    public void ctiDebugTrace(String message)
    {
        ctiDebug.println(message);
    }

    public void ctiImplDebugTrace(String message)
    {
        ctiImplDebug.println(message);
    }

    public void protocolDebugTrace(String message)
    {
        protocolDebug.println(message);
    }

    public void miscDebugTrace(String message)
    {
        miscDebug.println(message);
    }

    public void errorTrace(String message)
    {
        error.println(message);
    }

    public void sendErrorAlarm(String mnemonic, String paramName, String text)
    {
        // Written as one line of paramName=text, for example "Reason=link lost".
        error.println(mnemonic, paramName + "=" + text);
    }

    public void sendWarningAlarm(String mnemonic, String paramName, String text)
    {
        warning.println(mnemonic, paramName + "=" + text);
    }

    public void sendInfoAlarm(String mnemonic, String paramName, String text)
    {
        info.println(mnemonic, paramName + "=" + text);
    }
}
