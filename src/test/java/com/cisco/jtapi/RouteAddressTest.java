package com.cisco.jtapi;

import static org.junit.Assert.*;

import com.cisco.cti.client.ICCNLine;

import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.callcenter.RouteCallback;
import javax.telephony.callcenter.RouteSession;
import javax.telephony.callcenter.events.ReRouteEvent;
import javax.telephony.callcenter.events.RouteEndEvent;
import javax.telephony.callcenter.events.RouteEvent;
import javax.telephony.callcenter.events.RouteUsedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Route points (CTIRP01, 3001 of rpuser) through DefaultJtapiPeer against the CTI stand-in. */
public class RouteAddressTest extends StandIn
{
    Provider provider;
    RouteAddressImpl routePoint;

    /** Records the route events a callback hears, in order. */
    static class Callback extends StandIn.Events implements RouteCallback
    {
        public void routeEvent(RouteEvent ev) { add(ev); }
        public void reRouteEvent(ReRouteEvent ev) { add(ev); }
        public void routeUsedEvent(RouteUsedEvent ev) { add(ev); }
        public void routeEndEvent(RouteEndEvent ev) { add(ev); }
    }

    @Before
    public void open() throws Exception
    {
        provider = JtapiPeerFactory.getJtapiPeer(null).getProvider("127.0.0.1;login=rpuser;passwd=secret");
        // Waits for the provider to come in service before the route point address is looked up.
        StandIn.inService(provider);
        routePoint = (RouteAddressImpl) provider.getAddress("3001");
    }

    @After
    public void shutdown()
    {
        // Runs after every test, passed or failed, so no provider stays open into the next.
        provider.shutdown();
    }

    @Test
    public void callbacksAreLimitedToTenAndNullIsRefused() throws Exception
    {
        // Null, not an empty array, when no callback is registered.
        assertNull(routePoint.getRouteCallback());
        try
        {
            routePoint.registerRouteCallback(null);
            fail("null registered");
        }
        catch (ResourceUnavailableException e)
        {
            // A null callback is refused with type 1; an eleventh callback gets type 2 below.
            assertEquals(1, e.getType());
        }
        Callback[] callbacks = new Callback[10];
        for (int i = 0; i < 10; i++)
            routePoint.registerRouteCallback(callbacks[i] = new Callback());
        try
        {
            routePoint.registerRouteCallback(new Callback());
            fail("eleventh registered");
        }
        catch (ResourceUnavailableException e)
        {
            assertEquals(2, e.getType());
        }
        assertEquals(10, routePoint.getRouteCallback().length);
        // Once all ten are cancelled, the list reads as null again.
        for (int i = 0; i < 10; i++)
            routePoint.cancelRouteCallback(callbacks[i]);
        assertNull(routePoint.getRouteCallback());
    }

    /** Registers the callback, then 1003 calls the route point; returns the route event. */
    RouteEvent offerCall(Callback callback, AddressObserverTest.Log log) throws Exception
    {
        IntraProviderAddress caller = (IntraProviderAddress) provider.getAddress("1003");
        ICCNLine line = AddressObserverTest.line(caller);
        routePoint.registerRouteCallback(callback);
        // Null when no session is active, as with callbacks.
        assertNull(routePoint.getActiveRouteSessions());
        // An observer opens the caller's line, which then places a call to the route point.
        caller.addObserver(log);
        // A new global call ID keeps this call apart from calls of other tests.
        line.Connect(((ProviderImpl) provider).getCtiProvider().CreateGlobalCallID(), "3001", "Internal", null, "1003", 0, 0);
        RouteEvent route = (RouteEvent) callback.waitFor(RouteEvent.class, 0, 5000);
        assertNotNull(route);
        assertSame(routePoint, route.getCurrentRouteAddress());
        assertSame(caller, route.getCallingAddress());
        assertEquals(RouteSession.ROUTE, route.getRouteSession().getState());
        assertSame(route.getRouteSession(), routePoint.getActiveRouteSessions()[0]);
        return route;
    }

    @Test
    public void callOfferedToTheRoutePointStartsARouteSession() throws Exception
    {
        Callback callback = new Callback();
        RouteSession session = offerCall(callback, new AddressObserverTest.Log(false)).getRouteSession();
        // Ending the session sends a RouteEndEvent and removes it from the active sessions.
        routePoint.endRouteSession((RouteSessionImpl) session);
        assertNotNull(callback.waitFor(RouteEndEvent.class, 0, 5000));
        assertEquals(RouteSession.ROUTE_END, session.getState());
        assertNull(routePoint.getActiveRouteSessions());
        routePoint.cancelRouteCallback(callback);
        assertNull(routePoint.getRouteCallback());
    }

    @Test
    public void selectedRouteTakesTheCallOrTheCallbackIsAskedAgain() throws Exception
    {
        Callback callback = new Callback();
        RouteSession session = offerCall(callback, new AddressObserverTest.Log(false)).getRouteSession();
        // An unknown destination is expected to bring a ReRouteEvent and move the session to
        // RE_ROUTE.
        session.selectRoute(new String[] {"9999"});
        assertNotNull(callback.waitFor(ReRouteEvent.class, 0, 5000));
        assertEquals(RouteSession.RE_ROUTE, session.getState());
        // The second selection ends in a RouteUsedEvent instead of another re-route.
        session.selectRoute(new String[] {"9998", "1001"});
        assertNotNull(callback.waitFor(RouteUsedEvent.class, 0, 5000));
        // The call leaves the route point for 1001, which ends the session.
        assertNotNull(callback.waitFor(RouteEndEvent.class, 0, 5000));
        assertNull(routePoint.getActiveRouteSessions());
    }
}
