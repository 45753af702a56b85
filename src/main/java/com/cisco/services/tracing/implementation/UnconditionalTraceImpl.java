/*
 * A trace with no switch of its own: it counts as enabled exactly when the trace manager reports
 * tracing enabled, so only the writers decide whether its lines are written.
 */
package com.cisco.services.tracing.implementation;

import com.cisco.services.tracing.UnconditionalTrace;

public final class UnconditionalTraceImpl
extends TraceImpl
implements UnconditionalTrace
{
    UnconditionalTraceImpl(TraceManagerImpl traceManager, String subFacility, int severity)
    {
	super(traceManager, subFacility, severity);
    }
    
    
    UnconditionalTraceImpl(TraceManagerImpl traceManager, int severity)
    {
	super(traceManager, severity);
    }
    
    public boolean isEnabled()
    {
	return tracingEnabled();
    }
}
