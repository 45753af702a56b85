package com.cisco.jtapi;

import javax.telephony.callcenter.events.RouteUsedEvent;

/**
 * The call was sent to the route used.
 */
final class RouteUsedEventImpl extends RouteSessionEventImpl implements RouteUsedEvent {
    /**
     * Built from the session alone; the route that was used is not kept here.
     */
    RouteUsedEventImpl(RouteSessionImpl session) {
        super(session);
    }
}
