package com.cisco.jtapi;

import javax.telephony.InvalidArgumentException;

/**
 * The javax.telephony InvalidArgumentException, built from a message alone.
 */
public final class InvalidArgumentExceptionImpl extends InvalidArgumentException {
    public InvalidArgumentExceptionImpl(String message) {
        super(message);
    }
}
