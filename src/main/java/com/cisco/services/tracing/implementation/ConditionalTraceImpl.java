/*
 * A trace with its own on/off flag, which starts on unless a constructor passes false. It reports
 * enabled only when that flag is set and the trace manager's writers report tracing enabled. The
 * base class checks this before formatting and writing each line.
 */
package com.cisco.services.tracing.implementation;

import com.cisco.services.tracing.ConditionalTrace;

public final class ConditionalTraceImpl
extends TraceImpl
implements ConditionalTrace
{
    private boolean	enabled;
    
    ConditionalTraceImpl(TraceManagerImpl traceManager, String subFacility, int severity, boolean state)
    {
	super(traceManager, subFacility, severity);
	enabled = state;
    }
    
    ConditionalTraceImpl(TraceManagerImpl traceManager, String subFacility, int severity)
    {
	this(traceManager, subFacility, severity, true);
    }
    
    ConditionalTraceImpl(TraceManagerImpl traceManager, int severity, boolean state)
    {
	super(traceManager, severity);
	enabled = state;
    }
    
    ConditionalTraceImpl(TraceManagerImpl traceManager, int severity)
    {
	this(traceManager, severity, true);
    }
    
    public void enable()
    {
	enabled = true;
    }
    
    public void disable()
    {
	enabled = false;
    }
    
    public boolean isEnabled()
    {
	return enabled && tracingEnabled();
    }
}
