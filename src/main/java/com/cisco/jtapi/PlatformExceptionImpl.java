package com.cisco.jtapi;

import javax.telephony.PlatformException;

/**
 * A PlatformException, with the server's error code where one caused it.
 */
public final class PlatformExceptionImpl extends PlatformException {
    private final int errorCode;

    public PlatformExceptionImpl(String s) {
        this(s, 0);
    }

    public PlatformExceptionImpl(String s, int errorCode) {
        super(s);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
