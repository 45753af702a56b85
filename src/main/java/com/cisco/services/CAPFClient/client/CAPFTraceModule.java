package com.cisco.services.CAPFClient.client;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.implementation.TraceWriterManagerImpl;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Trace module "CAPF": debug (CAPF_DEBUG) and detailed (CAPF_DETAILED) traces at severity 7 and
 * errors at severity 3, written by the writers added to its TraceManager's writer manager.
 */
public final class CAPFTraceModule implements TraceModule {

	/**
	 * Java runs field initializers in textual order, so this one must stay first: the traces below
	 * are taken from the manager it creates.
	 */
	private final TraceManager traceManager = TraceManagerFactory.registerModule(this,
			new String[] { "CAPF_DEBUG", "CAPF_DETAILED" }, new TraceWriterManagerImpl());

	/**
	 * Public so it can be passed to ThrowableHandler.check as the trace to use.
	 */
	public final ConditionalTrace capfDebug = traceManager.getConditionalTrace("CAPF_DEBUG", 7);

	private final ConditionalTrace capfDetailed = traceManager.getConditionalTrace("CAPF_DETAILED", 7);

	/**
	 * Errors go out at severity 3; the two named traces both use severity 7.
	 */
	private final ConditionalTrace error = traceManager.getConditionalTrace(3);

	public String getTraceModuleName() {
		return "CAPF";
	}

	public TraceManager getTraceManager() {
		return traceManager;
	}

	public boolean capfDebugTraceEnabled() {
		return capfDebug.isEnabled();
	}

	public void capfDebugTrace(String message) {
		capfDebug.println(message);
	}

	public boolean capfDetailedTraceEnabled() {
		return capfDetailed.isEnabled();
	}

	public void capfDetailedTrace(String message) {
		capfDetailed.println(message);
	}

	public void errorTrace(String message) {
		error.println(message);
	}

	/**
	 * The stack trace is formatted only when the error trace is enabled, so a disabled trace costs
	 * nothing.
	 */
	public void logException(Throwable t) {
		if (error.isEnabled()) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			error.println(sw.toString());
		}
	}
}
