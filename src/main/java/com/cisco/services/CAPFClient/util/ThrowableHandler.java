package com.cisco.services.CAPFClient.util;

import com.cisco.services.tracing.ConditionalTrace;

/**
 * The CAPF client's name for com.cisco.cti.util.ThrowableHandler.
 */
public final class ThrowableHandler {

	private ThrowableHandler() {}

	public static void check(String where, Throwable throwable, ConditionalTrace trace) {
		// Passes all three arguments through unchanged.
		com.cisco.cti.util.ThrowableHandler.check(where, throwable, trace);
	}
}
