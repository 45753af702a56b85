package com.cisco.jtapi;

import com.cisco.cti.client.ICCNCall;

import javax.telephony.MethodNotSupportedException;
import javax.telephony.callcenter.RouteAddress;
import javax.telephony.callcenter.RouteSession;

/**
 * The routing of one call offered to a route point. selectRoute redirects the call to the first
 * route that takes it; when none does, the callbacks are asked to route again. The session ends
 * when the call leaves the route point or the application ends it.
 */
public final class RouteSessionImpl implements RouteSession {
    private final RouteAddressImpl routeAddress;
    private final RouteAddressCallObserver observer;
    final ICCNCall call;
    int state = ROUTE;

    RouteSessionImpl(RouteAddressImpl routeAddress, RouteAddressCallObserver observer, ICCNCall call) {
        this.routeAddress = routeAddress;
        this.observer = observer;
        this.call = call;
    }

    public RouteAddress getRouteAddress() {
        return routeAddress;
    }

    public int getState() {
        return state;
    }

    /**
     * Routes are tried in order, and the first Redirect that returns without throwing is reported
     * as used. A null or empty array, or every route failing, leads to reRoute.
     */
    public void selectRoute(String[] routeSelected) throws MethodNotSupportedException {
        ProviderImpl provider = routeAddress.provider;
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest("[" + this + "]Request: selectRoute(" + java.util.Arrays.toString(routeSelected) + ")");
        }
        if (routeSelected != null) {
            for (int i = 0; i < routeSelected.length; i++) {
                try {
                    // A failed route is only traced; the loop goes on to the next one.
                    call.Redirect(routeSelected[i], false, 0, 0, 0, null, null, 0, null, null, 0, null, null);
                    observer.routeUsed(this);
                    return;
                } catch (Exception exception) {
                    provider.jtapiDebugTrace("[" + this + "] route " + routeSelected[i] + " failed: " + exception);
                }
            }
        }
        observer.reRoute(this);
    }

    public String toString() {
        return "RouteSession[" + routeAddress.getName() + "|" + call + "]";
    }
}
