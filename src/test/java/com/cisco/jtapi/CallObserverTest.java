package com.cisco.jtapi;

import static org.junit.Assert.*;

import com.cisco.cti.client.CCNCallID;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.client.ICCNLine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import com.cisco.jtapi.extensions.CiscoAddrEvFilter;
import com.cisco.jtapi.extensions.CiscoAddrParkStatusEv;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoProvCallParkEv;

import javax.telephony.Address;
import javax.telephony.AddressObserver;
import javax.telephony.Call;
import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.PlatformException;
import javax.telephony.ProviderObserver;
import javax.telephony.Terminal;
import javax.telephony.events.AddrEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.ConnEv;
import javax.telephony.events.ProvEv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Call observers: the call model fed by the line events that LineObserverImpl takes, through
 * DefaultJtapiPeer's provider against the CTI stand-in. The lines here are test lines that report
 * what a test says, so each rule runs without calls at the stand-in.
 */
public class CallObserverTest extends StandIn
{
    /**
     * Kept as ProviderImpl for getCallFactory, getCtiProvider and getBargeManagerRegistry.
     */
    ProviderImpl provider;
    /**
     * Call IDs and global call IDs both take their numbers from this static counter. It keeps
     * counting across tests, so every leg and call in a run gets distinct numbers.
     */
    static int nextCall = 9000;

    /** Records the call events, each as "Name:address/cause" (CallActive/100, ConnCreated:1001/100 ...). */
    static class Log implements CallObserver
    {
        final Vector events = new Vector();
        final Vector text = new Vector();

        public synchronized void callChangedEvent(CallEv[] list)
        {
            for (CallEv ev : list)
            {
                // The class name loses its EvImpl suffix, and a connection event gains its
                // address. For example, ConnCreatedEvImpl on 1001 with cause 100 becomes
                // "ConnCreated:1001/100".
                String name = ev.getClass().getSimpleName().replace("EvImpl", "");
                if (ev instanceof ConnEv)
                    name += ":" + ((ConnEv) ev).getConnection().getAddress().getName();
                events.addElement(ev);
                text.addElement(name + "/" + ev.getCause());
            }
            // Wakes has() and from(), which wait on this same monitor.
            notifyAll();
        }

        /** Waits (at most 5 s) until the event descriptions from `from` on contain the text. */
        synchronized boolean has(int from, String event) throws InterruptedException
        {
            // Polls every 50 ms. wait releases the monitor, so callChangedEvent can append in the
            // meantime. The start is clamped, so a start past the end gives an empty list, not an
            // exception.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; wait(50))
                if (text.subList(Math.min(from, text.size()), text.size()).contains(event))
                    return true;
            return false;
        }

        /** The descriptions of the events from `from` on, once there are `to` of them (at most 5 s). */
        synchronized String from(int from, int to) throws InterruptedException
        {
            // After 5 s this returns whatever has arrived, even if it is fewer than `to` events,
            // so the caller's assertEquals shows the actual text instead of hanging.
            for (long end = System.currentTimeMillis() + 5000; text.size() < to && System.currentTimeMillis() < end;)
                wait(50);
            return String.join(" ", text.subList(Math.min(from, text.size()), text.size()));
        }
    }

    /** A test line: opens and closes, is in service, has no calls at the server. */
    static ICCNLine line(final String name)
    {
        // A dynamic proxy: every method not listed returns null. Any method with a primitive
        // return type other than getState must not be called on it, because a null result for a
        // primitive throws NullPointerException.
        return (ICCNLine) Proxy.newProxyInstance(ICCNLine.class.getClassLoader(), new Class[] {ICCNLine.class},
                new InvocationHandler()
                {
                    public Object invoke(Object p, Method m, Object[] a)
                    {
                        switch (m.getName())
                        {
                            case "getName": case "toString": return name;
                            case "getState": return 1;
                            case "EnumerateCalls": return Collections.enumeration(new Vector());
                            // Identity equality, so two test lines with the same name are still
                            // different lines.
                            case "equals": return p == a[0];
                            case "hashCode": return System.identityHashCode(p);
                            default: return null;
                        }
                    }
                });
    }

    /** A call leg on a test line, with its global call ID, CTI state, parties and reason. */
    static class Leg implements InvocationHandler
    {
        CCNGlobalCallID gcid;
        int state;
        int reason;
        final String calling, called;
        final ICCNLine line;
        final CCNCallID id = new CCNCallID(1, nextCall++);
        /**
         * The call and its info are proxies on this same handler, so a change to state, reason or
         * gcid shows through both.
         */
        final ICCNCall call = (ICCNCall) proxy(ICCNCall.class);
        final ICCNCallInfo info = (ICCNCallInfo) proxy(ICCNCallInfo.class);

        Leg(ICCNLine line, CCNGlobalCallID gcid, String calling, String called)
        {
            this.line = line;
            this.gcid = gcid;
            this.calling = calling;
            this.called = called;
        }

        Object proxy(Class c)
        {
            return Proxy.newProxyInstance(c.getClassLoader(), new Class[] {c}, this);
        }

        public Object invoke(Object p, Method m, Object[] a)
        {
            switch (m.getName())
            {
                case "getGlobalCallID": return gcid;
                case "getState": return state;
                case "getReason": return reason;
                case "getCallInfo": return info;
                case "getLine": return line;
                case "getCallID": return id;
                case "getCallingParty": return calling;
                case "getCalledParty": return called;
                case "getCallingPartyDnInfo": case "getCalledPartyDnInfo": return new CCNPartyDnInfo(null);
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                case "toString": return "leg " + id;
            }
            Class r = m.getReturnType();
            // Unlisted boolean and int methods return false or 0, so the code under test can call
            // such getters without unboxing a null.
            return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
        }
    }

    static CCNGlobalCallID gcid()
    {
        return new CCNGlobalCallID(1, nextCall++);
    }

    @Before
    public void open() throws Exception
    {
        provider = (ProviderImpl) JtapiPeerFactory.getJtapiPeer(null).getProvider("127.0.0.1;login=jtapiuser;passwd=secret");
        StandIn.inService(provider);
    }

    @After
    public void shutdown()
    {
        provider.shutdown();
    }

    IntraProviderAddress address(String name) throws Exception
    {
        return (IntraProviderAddress) provider.getAddress(name);
    }

    /** Observes the address and monitors a test line of it: the line's events reach the address's call observers. */
    LineObserverImpl observe(IntraProviderAddress address, CallObserver log, ICCNLine line) throws Exception
    {
        address.addCallObserver(log);
        // Built on the address's call observer, so the line's events reach every call observer of
        // the address, including ones added later.
        return new LineObserverImpl(provider, address.getCallObserver(), line, true);
    }

    static void state(LineObserverImpl lo, Leg leg, int state)
    {
        leg.state = state;
        // The leg's state is set first, because the code under test may read it back through
        // getState as well as from the argument.
        lo.CallStateChanged(leg.call, leg.info, state, 0, null, null, 0, 1);
    }

    @Test
    public void callReachesObserversAndAnObserverAddedLaterGetsASnapshot() throws Exception
    {
        IntraProviderAddress a = address("1001");
        ICCNLine line = line("1001");
        Log log = new Log(), late = new Log();
        LineObserverImpl lo = observe(a, log, line);
        Leg leg = new Leg(line, gcid(), "1001", "1003");
        leg.state = 5;
        // NewCall in state 5 gives CallActive with 1001 created and connected. States 6 and 7 then
        // create 1003 and make it alert, 8 connects it and 1 disconnects both.
        lo.NewCall(leg.call, leg.info, 5, null, 0, 1, 1, null, 0);
        assertEquals("CallActive/100 ConnCreated:1001/100 ConnConnected:1001/100", log.from(0, 3));
        state(lo, leg, 6);
        state(lo, leg, 7);
        assertEquals("ConnCreated:1003/100 ConnAlerting:1003/100", log.from(3, 5));
        CallImpl call = provider.getCallFactory().getCall(leg.gcid);
        assertSame(call, ((CallEv) log.events.elementAt(0)).getCall());
        assertEquals(2, call.getConnections().length);
        assertEquals(Connection.ALERTING, call.getConnection(address("1003")).getState());

        // An observer added mid-call gets the call as it stands, every event with cause 110, while
        // live events carry 100.
        a.addCallObserver(late);
        assertEquals("CallActive/110 ConnCreated:1001/110 ConnConnected:1001/110 ConnCreated:1003/110 ConnAlerting:1003/110",
                late.from(0, 5));
        state(lo, leg, 8);
        assertEquals("ConnConnected:1003/100", log.from(5, 6));
        assertEquals("ConnConnected:1003/100", late.from(5, 6));

        a.removeCallObserver(late);
        // Removing the late observer ends its observation at once: it gets only
        // CallObservationEnded, not the disconnects that follow.
        state(lo, leg, 1);
        assertEquals("ConnDisconnected:1001/100 ConnDisconnected:1003/100 CallInvalid/100 CallObservationEnded/100",
                log.from(6, 10));
        assertEquals("CallObservationEnded/100", late.from(6, 7));
        // Once the last connection is gone, the call leaves the factory and the address reports
        // null for its connections.
        assertNull(provider.getCallFactory().getCall(leg.gcid));
        assertNull(a.getConnections());
    }

    @Test
    public void closedOrOutOfServiceLineEndsObservationWithTheMappedCause() throws Exception
    {
        IntraProviderAddress a = address("1001");
        ICCNLine line = line("1001");
        Log log = new Log();
        LineObserverImpl lo = observe(a, log, line);
        // LineClosed: 0 -> 101, 1 -> 1001, 2 -> 1005, 3 -> 1006, unknown -> 101; out of service: 6 -> 1010, 257 -> 1007
        int[][] cases = {{0, 101}, {1, 1001}, {2, 1005}, {3, 1006}, {42, 101}, {-6, 1010}, {-257, 1007}, {-99, 101}};
        for (int[] c : cases)
        {
            int n = log.events.size();
            Leg leg = new Leg(line, gcid(), "1001", "1003");
            // A call created already connected (state 8) produces five events. The wait for them
            // makes index n + 5 the observation end being checked.
            lo.NewCall(leg.call, leg.info, 8, null, 0, 1, 1, null, 0);
            log.from(n, n + 5);
            // Non-negative codes go to LineClosed and negative ones to LineOutOfService with the
            // sign removed, so one table covers both.
            if (c[0] >= 0)
                lo.LineClosed(line, c[0]);
            else
                lo.LineOutOfService(line, -c[0]);
            assertEquals("code " + c[0], "CallObservationEnded/" + c[1], log.from(n + 5, n + 6));
        }
    }

    @Test
    public void bargeInProgressTakesTheGlobalCallIdChange() throws Exception
    {
        IntraProviderAddress a = address("1001"), b = address("1003");
        ICCNLine lineA = line("1001"), lineB = line("1003");
        Log log = new Log();
        LineObserverImpl la = observe(a, log, lineA), lb = observe(b, log, lineB);
        CCNGlobalCallID target = gcid(), own = gcid();
        Leg a1 = new Leg(lineA, target, "1001", "2001"), b1 = new Leg(lineB, own, "1003", "1001");
        la.NewCall(a1.call, a1.info, 8, null, 0, 1, 1, null, 0);
        lb.NewCall(b1.call, b1.info, 8, null, 0, 1, 1, null, 0);
        log.from(0, 10);
        // Barge start is reported before the GlobalCallIDChanged that moves B's leg from its own
        // ID onto the target's.
        lb.LineBargeStartedEvent(lineB, 5, "1003", "", target, own, false, null, 0, null);
        b1.gcid = target;
        b1.state = 8;
        b1.reason = 11;
        lb.GlobalCallIDChanged(b1.call, b1.info, own, target);
        // B's old call ends with cause 206, and the target call gains 1003, giving three parties.
        assertTrue(log.has(10, "CallInvalid/206"));
        assertEquals("[1001, 1003, 2001]", parties(provider.getCallFactory().getCall(target)));
        // the barge took the whole event: no pickup remap of the old ID
        assertNull(provider.getCallFactory().getCall(own));
        lb.LineBargeEndedEvent(lineB, 5, true, false);
        // The end of the barge removes the target call's barge manager.
        assertNull(provider.getBargeManagerRegistry().getManager(target));
    }

    // ---- with calls at the stand-in

    /** The address observed by the log, its line open and in service. */
    ICCNLine observed(final IntraProviderAddress address, CallObserver log) throws Exception
    {
        address.addCallObserver(log);
        // Waits until the address reports state 1, the value a line in service reports here.
        assertTrue(until(() -> address.getState() == 1));
        return AddressObserverTest.line(address);
    }

    /** The call leg on the line other than those given (at most 5 s). */
    static ICCNCall leg(final ICCNLine line, final ICCNCall... not) throws Exception
    {
        final ICCNCall[] found = new ICCNCall[1];
        until(() -> {
            for (Enumeration e = line.EnumerateCalls(); e.hasMoreElements();)
            {
                ICCNCall c = (ICCNCall) e.nextElement();
                // Legs listed in `not` are skipped, and the last other leg found wins. The search
                // polls until one appears or the time runs out.
                if (!java.util.Arrays.asList(not).contains(c))
                    found[0] = c;
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** A (1001) calls B (1003) and B answers: {A's leg, B's leg}. */
    ICCNCall[] connect(ICCNLine lineA, ICCNLine lineB, Log log) throws Exception
    {
        int n = log.text.size();
        // A dials 1003 using a global call ID from the CTI provider.
        lineA.Connect(provider.getCtiProvider().CreateGlobalCallID(), "1003", "Internal", null, "1001", 0, 0);
        ICCNCall b = leg(lineB);
        b.Answer(null, 0);
        assertTrue(log.has(n, "ConnConnected:1003/100"));
        // A's leg is looked up only after the answer.
        return new ICCNCall[] {leg(lineA), b};
    }

    static String parties(Call call)
    {
        Vector names = new Vector();
        for (Connection c : call.getConnections() == null ? new Connection[0] : call.getConnections())
            names.addElement(c.getAddress().getName() + (c.getState() == Connection.CONNECTED ? "" : "?"));
        Collections.sort(names);
        return names.toString();
    }

    @Test
    public void callBetweenTwoObservedAddressesAndRemovingTheObserver() throws Exception
    {
        IntraProviderAddress a = address("1001"), b = address("1003");
        Log logA = new Log(), logB = new Log();
        ICCNLine lineA = observed(a, logA), lineB = observed(b, logB);
        lineA.Connect(provider.getCtiProvider().CreateGlobalCallID(), "1003", "Internal", null, "1001", 0, 0);
        // the called address's observer first gets the call as it stands, with the caller's connection
        assertEquals("CallActive/110 ConnCreated:1001/110 ConnConnected:1001/110 ConnCreated:1003/100 ConnAlerting:1003/100",
                logB.from(0, 5));
        assertEquals("CallActive/100 ConnCreated:1001/100 ConnConnected:1001/100 ConnCreated:1003/100 ConnAlerting:1003/100",
                logA.from(0, 5));
        ICCNCall legB = leg(lineB);
        legB.Answer(null, 0);
        assertTrue(logA.has(0, "ConnConnected:1003/100") && logB.has(0, "ConnConnected:1003/100"));
        // Both addresses' observers are handed one and the same Call object.
        assertSame(((CallEv) logA.events.elementAt(0)).getCall(), ((CallEv) logB.events.elementAt(0)).getCall());
        leg(lineA).Disconnect();
        assertTrue(logA.has(0, "CallInvalid/100") && logB.has(0, "CallInvalid/100"));
        assertTrue(logA.has(0, "ConnDisconnected:1003/100") && logA.has(0, "CallObservationEnded/100"));

        a.removeCallObserver(logA);
        int n = logA.text.size(), m = logB.text.size();
        lineB.Connect(provider.getCtiProvider().CreateGlobalCallID(), "1001", "Internal", null, "1003", 0, 0);
        assertTrue(logB.has(m, "ConnCreated:1001/100"));
        leg(lineB).Disconnect();
        assertTrue(logB.has(m, "CallInvalid/100"));
        // Once removed, logA receives nothing from B's new call.
        assertEquals(n, logA.text.size());
    }

    @Test
    public void transferAndConferenceMoveTheConnectionWithTheirCauses() throws Exception
    {
        IntraProviderAddress a = address("1001"), b = address("1003"), c = address("2001");
        Log log = new Log();
        ICCNLine lineA = observed(a, log), lineB = observed(b, log), lineC = observed(c, log);
        for (boolean transfer : new boolean[] {true, false})
        {
            ICCNCall[] ab = connect(lineA, lineB, log);
            int n = log.text.size();
            if (transfer)
                ab[0].SetupTransfer(provider.getCtiProvider().CreateGlobalCallID(), "2001", "Internal", null, false);
            else
                ab[0].SetupConference(provider.getCtiProvider().CreateGlobalCallID(), "2001", "Internal", null);
            // The consult leg is the leg on A other than the original one.
            ICCNCall consult = leg(lineA, ab[0]);
            leg(lineC).Answer(null, 0);
            assertTrue(log.has(n, "ConnConnected:2001/100"));
            if (transfer)
                ab[0].CompleteTransfer(consult);
            else
                ab[0].CompleteConference(consult);
            // B's call is the one that survives. Its parties are waited for because the merge
            // arrives asynchronously.
            final Call survivor = b.getConnections()[0].getCall();
            final String expected = transfer ? "[1003, 2001]" : "[1001, 1003, 2001]";
            assertTrue(until(() -> expected.equals(parties(survivor))));
            assertTrue(until(() -> c.getConnections() != null && c.getConnections()[0].getCall() == survivor));
            if (transfer)
                assertTrue(until(() -> a.getConnections() == null));
            int cause = transfer ? 212 : 207;
            // Joining parties carry cause 212 for a transfer and 207 for a conference, and the
            // consult call ends with the same cause.
            assertTrue(log.has(n, "ConnConnected:2001/" + cause) && log.has(n, "CallInvalid/" + cause));
            leg(lineB).Disconnect();
            if (!transfer)
            {
                // With B gone the conference still holds A and C, so A must hang up too before the
                // call turns INVALID.
                assertTrue(until(() -> "[1001, 2001]".equals(parties(survivor))));
                ab[0].Disconnect();
            }
            assertTrue(until(() -> survivor.getState() == Call.INVALID));
        }
    }

    @Test
    public void parkReachesTheProviderAndTheAddressAndUnparkBringsTheCallBack() throws Exception
    {
        final IntraProviderAddress a = address("1001"), b = address("1003");
        Log log = new Log();
        ICCNLine lineA = observed(a, log), lineB = observed(b, log);
        final Vector events = new Vector();
        // Provider and address events go into one vector. Both observers append under its own
        // lock.
        provider.addObserver(new ProviderObserver()
        {
            public void providerChangedEvent(ProvEv[] list)
            {
                synchronized (events) { events.addAll(java.util.Arrays.asList(list)); }
            }
        });
        CiscoAddrEvFilter filter = b.getFilter();
        // Park status events are delivered only once this filter is turned on.
        filter.setCiscoAddrParkStatusEvFilter(true);
        b.setFilter(filter);
        b.addObserver(new AddressObserver()
        {
            public void addressChangedEvent(AddrEv[] list)
            {
                synchronized (events) { events.addAll(java.util.Arrays.asList(list)); }
            }
        });
        ICCNCall[] ab = connect(lineA, lineB, log);
        final Call call = a.getConnections()[0].getCall();
        int n = log.text.size();
        // Park returns the park DN, and the later unpark needs it.
        assertEquals("7001", ab[1].Park());
        assertTrue(log.has(n, "ConnDisconnected:1003/100"));
        // the park DN's call leg reaches the park-DN observer, which reports it to the provider
        assertTrue(until(() -> events.toString().contains("ParkStatus") && events.toString().contains("CallPark")));

        n = log.text.size();
        // Unparks at B's first terminal using A's global call ID. The same Call object comes back,
        // with cause 209 on 1003.
        b.unPark((TerminalImpl) b.getTerminals()[0], ab[0].getGlobalCallID(), "7001");
        assertTrue(log.has(n, "ConnConnected:1003/209"));
        assertSame(call, b.getConnections()[0].getCall());
        assertEquals("[1001, 1003]", parties(call));
        for (Object ev : events.toArray())
        {
            if (ev instanceof CiscoProvCallParkEv)
                assertEquals("7001", ((CiscoProvCallParkEv) ev).getCalledParty());
            if (ev instanceof CiscoAddrParkStatusEv)
                assertEquals(100, ((CiscoAddrParkStatusEv) ev).getCause());
        }
        ab[0].Disconnect();
    }

    @Test
    public void pickupTakesTheRingingCallWithItsCauseAndThePickersObserverGetsTheCall() throws Exception
    {
        Log log = new Log(), logC = new Log();
        ICCNLine lineA = observed(address("1001"), log), lineC = observed(address("2001"), logC);
        lineA.Connect(provider.getCtiProvider().CreateGlobalCallID(), "1003", "Internal", null, "1001", 0, 0);
        assertTrue(log.has(0, "ConnAlerting:1003/100"));
        // C picks up the call ringing at 1003. Its connection carries cause 206, and C's observer
        // first gets the call as it stands, with cause 110.
        lineC.Pickup(1, "1003");
        assertTrue(log.has(0, "ConnConnected:2001/206"));
        assertTrue(logC.has(0, "CallActive/110") && logC.has(0, "ConnCreated:1001/110") && logC.has(0, "ConnConnected:2001/206"));
        leg(lineA).Disconnect();
    }

    @Test
    public void persistentCallAndAnnouncement() throws Exception
    {
        IntraProviderAddress a = address("2001");
        Log log = new Log();
        observed(a, log);
        Terminal t = a.getTerminals()[0];
        // The terminal's persistent connection must belong to the call just created.
        CiscoCall call = a.createPersistentCall(t, "", "");
        assertSame(call, a.getPersistentConnection(t).getCall());
        assertTrue(log.has(0, "ConnConnected:2001/100"));
        CiscoCall announcement = a.startAnnouncement(t, "welcome");
        assertNotSame(call, announcement);
        assertEquals(Call.ACTIVE, announcement.getState());
        try
        {
            // An announcement on a terminal that does not carry 2001 is refused with this exact
            // message.
            a.startAnnouncement(provider.getTerminal("SEP000000000001"), "welcome");
            fail();
        }
        catch (PlatformException e)
        {
            assertEquals("Address/Line is not on this Terminal.", e.getMessage());
        }
    }

    @Test
    public void clearCallConnectionsClearsOnlyOnALineWithNoCalls() throws Exception
    {
        IntraProviderAddress a = address("1001"), b = address("1003");
        Log log = new Log();
        ICCNLine lineA = observed(a, log), lineB = observed(b, log);
        ICCNCall[] ab = connect(lineA, lineB, log);
        try
        {
            // While the line still has a call, clearing is refused.
            a.clearCallConnections();
            fail();
        }
        catch (PlatformException e)
        {
            assertEquals("Active call exists on this address", e.getMessage());
        }
        ab[0].Disconnect();
        assertTrue(until(() -> a.getConnections() == null));
        // a connection left over from a line that no longer reports its call
        ICCNLine gone = line("1001");
        // A second line observer on a test line that has no calls at the server. The connection it
        // creates is a leftover that clearCallConnections may remove.
        LineObserverImpl lo = new LineObserverImpl(provider, a.getCallObserver(), gone, true);
        Leg leg = new Leg(gone, gcid(), "1001", "1003");
        int n = log.text.size();
        lo.NewCall(leg.call, leg.info, 8, null, 0, 1, 1, null, 0);
        assertTrue(log.has(n, "ConnConnected:1001/100"));
        // The line now reports no calls, so clearing succeeds and invalidates the leftover call.
        a.clearCallConnections();
        assertNull(a.getConnections());
        assertTrue(log.has(n, "CallInvalid/100"));
    }

    @Test
    public void lineOutOfServiceEndsTheObservationOfItsCalls() throws Exception
    {
        IntraProviderAddress a = address("1001"), b = address("1003");
        Log log = new Log(), logB = new Log();
        ICCNLine lineA = observed(a, log), lineB = observed(b, logB);
        ICCNCall[] ab = connect(lineA, lineB, log);
        // Taking B's device out of service ends B's call observation with cause 101. The finally
        // block re-registers the device for later tests.
        server.unregisterDevice("SEP000000000002");
        try
        {
            assertTrue(logB.has(0, "CallObservationEnded/101"));
        }
        finally
        {
            server.registerDevice("SEP000000000002");
        }
        ab[0].Disconnect();
    }
}
