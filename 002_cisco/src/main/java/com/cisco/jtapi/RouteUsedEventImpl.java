package com.cisco.jtapi;

import javax.telephony.Address;
import javax.telephony.callcenter.events.RouteUsedEvent;

/**
 * The call was sent to the route used; null when that address is not the provider's.
 */
final class RouteUsedEventImpl extends RouteSessionEventImpl implements RouteUsedEvent {
    private final Address routeUsed;

    RouteUsedEventImpl(RouteSessionImpl session, Address routeUsed) {
        super(session);
        this.routeUsed = routeUsed;
    }

    public Address getRouteUsed() {
        return routeUsed;
    }
}
