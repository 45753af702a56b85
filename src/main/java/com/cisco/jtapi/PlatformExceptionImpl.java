package com.cisco.jtapi;

import javax.telephony.PlatformException;

/**
 * A PlatformException, with the server's error code where one caused it.
 */
public final class PlatformExceptionImpl extends PlatformException {
    /**
     * Holds 0 when the exception was built without a server error code.
     */
    private final int errorCode;

    public PlatformExceptionImpl(String message) {
        // Without a server error the code is 0, so a code of 0 also means none was given.
        this(message, 0);
    }

    public PlatformExceptionImpl(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
