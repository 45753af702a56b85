package com.cisco.jtapi;

import javax.telephony.Address;
import javax.telephony.Terminal;
import javax.telephony.callcenter.events.RouteEvent;

/**
 * A call is offered to the route address; the calling address and terminal are null when they are
 * not the provider's.
 */
final class RouteEventImpl extends RouteSessionEventImpl implements RouteEvent {
    private final Address callingAddress;
    private final Terminal callingTerminal;

    RouteEventImpl(RouteSessionImpl session, Address callingAddress, Terminal callingTerminal) {
        super(session);
        this.callingAddress = callingAddress;
        this.callingTerminal = callingTerminal;
    }

    public Address getCurrentRouteAddress() {
        return getRouteSession().getRouteAddress();
    }

    public Address getCallingAddress() {
        return callingAddress;
    }

    public Terminal getCallingTerminal() {
        return callingTerminal;
    }
}
