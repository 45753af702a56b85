/*
 * Shared base for traces: each holds its manager, severity and optional sub-facility. println
 * checks the subclass's isEnabled, builds one line with format and hands it, with the severity, to
 * the manager. A line reads date, then %module-subfacility-severity-mnemonic:message; for example,
 * module APP, sub-facility NET, severity 3 and mnemonic CONN give "<date> %APP-NET-3-CONN:down".
 * The sub-facility and mnemonic parts are dropped when null.
 */
package com.cisco.services.tracing.implementation;

import com.cisco.services.tracing.Trace;

public abstract class TraceImpl
    implements Trace
{
    private final TraceManagerImpl traceManager;
    private final int   severity;
    private final String subFacility;
    /**
     * Used by the one-argument println overloads; setDefaultMnemonic may set it to null, which
     * drops the mnemonic part.
     */
    private String defaultMnemonic = "UNK";
  
    
    // initial buffer room for everything besides the message text
    private final int OTHER_STUFF_LENGTH = 128;


    // Sub-Facility Ctor
    TraceImpl(TraceManagerImpl traceManager, String subFacility, int severity)
    {
        this.traceManager = traceManager;
        this.subFacility  = subFacility;
        this.severity     = severity;
    }


    // Top-Facility Ctor
    TraceImpl(TraceManagerImpl traceManager, int severity)
    {
	this(traceManager, null, severity);
    }


    // Fill the message with the formatted String
    //
    final String format(String mnemonic, String message)
    {
        // Presizes the buffer to the message length plus 128; a longer prefix still fits because
        // StringBuffer grows.
        int size = OTHER_STUFF_LENGTH;
        if (message != null)
            size += message.length();
  
        StringBuffer buf = new StringBuffer(size);

        traceManager.printDateString(buf);
        buf.append(" %");
        buf.append(traceManager.getName());
        buf.append('-');
 
        // sub-facility
        if (subFacility != null)
        {
            buf.append(subFacility);
            buf.append('-');
        }
        buf.append(severity); // sev number
        // mnemonic
        if (mnemonic != null)
        {
            buf.append('-');
            buf.append(mnemonic);
        }

        // message
        buf.append(':');
        // A null message is appended as the text null.
        buf.append(message);
        
        return buf.toString();
    }


    public final void println(String message)
    {
        println(defaultMnemonic, message);
    }
    
    
    public final void println(String mnemonic, String message)
    {
        // The enabled check comes first so a disabled trace skips the cost of formatting.
        if (isEnabled())
            traceManager.println(format(mnemonic, message), severity);
    }

    
    public final void println(Object object)
    { 
        println(object.toString());
    }
    
    
    public final void println(String mnemonic, Object object)
    { 
        println(mnemonic, object.toString());
    }


    public final String getName()
    { 
        // Maps severities 0 to 7 to level names; any other value, such as 9 or -1, reads as
        // INFORMATIONAL.
        switch (severity)
        {
        case 0 :
            return "EMERGENCIES";
            
        case 1 :
            return "ALERTS";
            
        case 2 :
            return "CRITICAL";
            
        case 3 :
            return "ERROR";
            
        case 4 :
            return "WARNING";
            
        case 5 :
            return "NOTIFICATION";
            
        case 6 :
            return "INFORMATIONAL";
            
        case 7 :
            return "DEBUGGING";
            
        default :
            return "INFORMATIONAL";
        }
    }
    
    
    public final void setDefaultMnemonic(String mnemonic)
    {
        defaultMnemonic = mnemonic;
    }

    
    final boolean tracingEnabled()
    {
	return traceManager.tracingEnabled();
    }


	public int getType() {
		return severity;
	}


	public String getSubFacility() {
		return subFacility;
	}
}
