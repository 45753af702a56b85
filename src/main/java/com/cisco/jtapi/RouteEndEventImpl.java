package com.cisco.jtapi;

import javax.telephony.callcenter.events.RouteEndEvent;

/**
 * Ends the session; it carries nothing but the session.
 */
final class RouteEndEventImpl extends RouteSessionEventImpl implements RouteEndEvent {
    RouteEndEventImpl(RouteSessionImpl session) {
        super(session);
    }
}
