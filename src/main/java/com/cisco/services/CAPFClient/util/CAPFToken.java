package com.cisco.services.CAPFClient.util;

import com.cisco.cti.util.Token;

/**
 * A one-time token: only the first caller of take() gets it.
 */
public final class CAPFToken {

	private final Token token = new Token();

	public boolean take() {
		// Delegates to Token; the one-time rule belongs to that class.
		return token.take();
	}
}
