package com.cisco.jtapi;

import javax.telephony.MethodNotSupportedException;

/**
 * Has no message of its own; callers learn only the exception type.
 */
public final class MethodNotSupportedExceptionImpl extends MethodNotSupportedException {
    public MethodNotSupportedExceptionImpl() {
    }
}
