package com.cisco.services.CAPFClient.util;

import com.cisco.services.tracing.Trace;

/**
 * Traces a caught throwable, with where it was caught, on the given trace.
 */
public final class ThrowableHandler {

	private ThrowableHandler() {}

	public static void check(String where, Throwable throwable, Trace trace) {
		if (trace.isEnabled())
			trace.println(where + ": caught " + throwable);
	}
}
