package com.cisco.jtapi;

import javax.telephony.callcenter.RouteSession;
import javax.telephony.callcenter.events.RouteSessionEvent;

/**
 * Base of the route events: the route session they belong to.
 */
abstract class RouteSessionEventImpl implements RouteSessionEvent {
    private final RouteSessionImpl session;

    RouteSessionEventImpl(RouteSessionImpl session) {
        this.session = session;
    }

    /**
     * Final, so every route event reports the session it was built with.
     */
    public final RouteSession getRouteSession() {
        return session;
    }
}
