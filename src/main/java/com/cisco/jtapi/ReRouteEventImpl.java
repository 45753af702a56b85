package com.cisco.jtapi;

import javax.telephony.callcenter.events.ReRouteEvent;

/**
 * None of the selected routes could take the call.
 */
final class ReRouteEventImpl extends RouteSessionEventImpl implements ReRouteEvent {
    /**
     * Built by RouteAddressCallObserver.reRoute just after it sets the session state to RE_ROUTE.
     */
    ReRouteEventImpl(RouteSessionImpl session) {
        super(session);
    }
}
