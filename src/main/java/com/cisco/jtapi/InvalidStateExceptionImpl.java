package com.cisco.jtapi;

import javax.telephony.InvalidStateException;

/**
 * An InvalidStateException, with the server's error code where one caused it.
 */
public final class InvalidStateExceptionImpl extends InvalidStateException {
    private final int errorCode;

    /**
     * Without a message or server code; getErrorCode then returns 0.
     */
    public InvalidStateExceptionImpl(Object object, int objectType, int state) {
        this(object, objectType, state, null, 0);
    }

    public InvalidStateExceptionImpl(Object object, int objectType, int state, String message) {
        this(object, objectType, state, message, 0);
    }

    /**
     * errorCode is 0 when no server error caused this exception.
     */
    public InvalidStateExceptionImpl(Object object, int objectType, int state, String message, int errorCode) {
        super(object, objectType, state, message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
