package com.cisco.jtapi;

import javax.telephony.ResourceUnavailableException;

public final class ResourceUnavailableExceptionImpl extends ResourceUnavailableException {
    public ResourceUnavailableExceptionImpl(int type) {
        super(type);
    }

    /**
     * The type code is passed through unchanged; RouteAddressImpl uses 1 and 2.
     */
    public ResourceUnavailableExceptionImpl(int type, String message) {
        super(type, message);
    }
}
