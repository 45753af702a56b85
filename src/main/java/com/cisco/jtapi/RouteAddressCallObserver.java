package com.cisco.jtapi;

import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.telephony.callcenter.RouteCallback;
import javax.telephony.callcenter.RouteSession;
import javax.telephony.callcenter.events.RouteSessionEvent;

/**
 * The call observer of a route point. A call offered to it while route callbacks are registered
 * starts a route session; each callback hears of the session's events through its own proxy, in
 * order. The session ends when the call leaves the route point (goes idle or is closed there) or
 * when it is ended.
 */
final class RouteAddressCallObserver extends AddressCallObserver {
    private final RouteAddressImpl routeAddress;
    /**
     * Keyed by the ICCNCall, so idle, close and endRouteSession all find a session by its call.
     */
    private final Hashtable sessions = new Hashtable();
    /**
     * One proxy per callback, made on first use and reused, so a callback hears its events in
     * order.
     */
    private final Hashtable callbackProxies = new Hashtable();

    RouteAddressCallObserver(RouteAddressImpl routeAddress) {
        super(routeAddress);
        this.routeAddress = routeAddress;
    }

    public void newCall(ICCNCall call, ICCNCallInfo info, int state, byte[] userData, int destCM, int destType) {
        super.newCall(call, info, state, userData, destCM, destType);
        // With no callbacks registered, no session is made and the call is tracked only as a plain
        // address call.
        synchronized (routeAddress.routeCallbacks) {
            if (routeAddress.routeCallbacks.isEmpty()) {
                return;
            }
        }
        RouteSessionImpl session = new RouteSessionImpl(routeAddress, this, call);
        // Stored before the RouteEvent goes out, so a callback can already list or end this
        // session.
        sessions.put(call, session);
        send(new RouteEventImpl(session, routeAddress.provider.findAddress(info.getCallingParty())));
    }

    /**
     * The call leaves the route point when its leg there goes idle (state 1).
     */
    public void callStateChanged(ICCNCall call, ICCNCallInfo info, int state, int cause, String forwardDestination,
            int securityStatus) {
        super.callStateChanged(call, info, state, cause, forwardDestination, securityStatus);
        if (state == 1) {
            left(call);
        }
    }

    public void callClosed(ICCNCall call, int reason) {
        super.callClosed(call, reason);
        left(call);
    }

    private void left(ICCNCall call) {
        // Removal hands the session out only once, so idle followed by close sends a single
        // RouteEnd.
        RouteSessionImpl session = (RouteSessionImpl) sessions.remove(call);
        if (session != null) {
            ended(session);
        }
    }

    /**
     * The active sessions, or null when there are none.
     */
    RouteSession[] getRouteSessions() {
        // Locking keeps size and enumeration consistent, so the array is neither overrun nor left
        // short.
        synchronized (sessions) {
            if (sessions.isEmpty()) {
                return null;
            }
            RouteSession[] routeSessions = new RouteSession[sessions.size()];
            int i = 0;
            for (Enumeration enumeration = sessions.elements(); enumeration.hasMoreElements(); ) {
                routeSessions[i++] = (RouteSession) enumeration.nextElement();
            }
            return routeSessions;
        }
    }

    void endRouteSession(RouteSessionImpl session) {
        // A session already ended or left gets no second RouteEnd.
        if (sessions.remove(session.call) != null) {
            ended(session);
        }
    }

    void routeUsed(RouteSessionImpl session) {
        session.state = RouteSession.ROUTE_USED;
        send(new RouteUsedEventImpl(session));
    }

    void reRoute(RouteSessionImpl session) {
        session.state = RouteSession.RE_ROUTE;
        send(new ReRouteEventImpl(session));
    }

    private void ended(RouteSessionImpl session) {
        session.state = RouteSession.ROUTE_END;
        send(new RouteEndEventImpl(session));
    }

    private void send(RouteSessionEvent event) {
        // Holding the callback lock fixes the recipient set for the whole event and guards the
        // proxy map.
        synchronized (routeAddress.routeCallbacks) {
            for (Enumeration enumeration = routeAddress.routeCallbacks.elements(); enumeration.hasMoreElements(); ) {
                RouteCallback callback = (RouteCallback) enumeration.nextElement();
                ObserverProxy proxy = (ObserverProxy) callbackProxies.get(callback);
                if (proxy == null) {
                    proxy = new ObserverProxy(callback, routeAddress.provider);
                    callbackProxies.put(callback, proxy);
                }
                proxy.send(event);
            }
        }
    }
}
