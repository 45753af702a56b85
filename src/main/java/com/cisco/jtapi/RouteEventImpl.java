package com.cisco.jtapi;

import javax.telephony.Address;
import javax.telephony.callcenter.events.RouteEvent;

/**
 * A call is offered to the route address; the calling address is null when it is not the
 * provider's.
 */
final class RouteEventImpl extends RouteSessionEventImpl implements RouteEvent {
    private final Address callingAddress;

    RouteEventImpl(RouteSessionImpl session, Address callingAddress) {
        super(session);
        this.callingAddress = callingAddress;
    }

    /**
     * Read from the session on each call, not stored, so it always matches the session's route
     * address.
     */
    public Address getCurrentRouteAddress() {
        return getRouteSession().getRouteAddress();
    }

    public Address getCallingAddress() {
        return callingAddress;
    }
}
