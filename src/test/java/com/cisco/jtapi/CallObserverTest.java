package com.cisco.jtapi;

import static org.junit.Assert.*;

import com.cisco.cti.client.CCNCallID;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.client.ICCNLine;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Vector;

import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.events.CallEv;
import javax.telephony.events.ConnEv;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.cti.CtiServerStandIn;

/**
 * Call observers: the call model fed by the line events that LineObserverImpl takes, through
 * DefaultJtapiPeer's provider against the CTI stand-in. The lines here are test lines that report
 * what a test says, so each rule runs without calls at the stand-in.
 */
public class CallObserverTest
{
    static CtiServerStandIn server;
    ProviderImpl provider;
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
                String name = ev.getClass().getSimpleName().replace("EvImpl", "");
                if (ev instanceof ConnEv)
                    name += ":" + ((ConnEv) ev).getConnection().getAddress().getName();
                events.addElement(ev);
                text.addElement(name + "/" + ev.getCause());
            }
            notifyAll();
        }

        /** The descriptions of the events from `from` on, once there are `to` of them (at most 5 s). */
        synchronized String from(int from, int to) throws InterruptedException
        {
            for (long end = System.currentTimeMillis() + 5000; text.size() < to && System.currentTimeMillis() < end;)
                wait(50);
            return String.join(" ", text.subList(Math.min(from, text.size()), text.size()));
        }
    }

    /** A test line: opens and closes, is in service, has no calls at the server. */
    static ICCNLine line(final String name)
    {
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
            return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
        }
    }

    static CCNGlobalCallID gcid()
    {
        return new CCNGlobalCallID(1, nextCall++);
    }

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new CtiServerStandIn(new File("stubs/standin/cti/users.txt"));
        server.start();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    @Before
    public void open() throws Exception
    {
        provider = (ProviderImpl) JtapiPeerFactory.getJtapiPeer(null).getProvider("127.0.0.1;login=jtapiuser;passwd=secret");
        for (int i = 0; i < 100 && provider.getState() != Provider.IN_SERVICE; i++)
            Thread.sleep(50);
        assertEquals(Provider.IN_SERVICE, provider.getState());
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
        return new LineObserverImpl(provider, address.L(), line, true);
    }

    static void state(LineObserverImpl lo, Leg leg, int state)
    {
        leg.state = state;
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
        lo.NewCall(leg.call, leg.info, 5, null, 0, 1, 1, null, 0);
        assertEquals("CallActive/100 ConnCreated:1001/100 ConnConnected:1001/100", log.from(0, 3));
        state(lo, leg, 6);
        state(lo, leg, 7);
        assertEquals("ConnCreated:1003/100 ConnAlerting:1003/100", log.from(3, 5));
        CallImpl call = provider.Z().C(leg.gcid);
        assertSame(call, ((CallEv) log.events.elementAt(0)).getCall());
        assertEquals(2, call.getConnections().length);
        assertEquals(Connection.ALERTING, call.getConnection(address("1003")).getState());

        a.addCallObserver(late);
        assertEquals("CallActive/110 ConnCreated:1001/110 ConnConnected:1001/110 ConnCreated:1003/110 ConnAlerting:1003/110",
                late.from(0, 5));
        state(lo, leg, 8);
        assertEquals("ConnConnected:1003/100", log.from(5, 6));
        assertEquals("ConnConnected:1003/100", late.from(5, 6));

        a.removeCallObserver(late);
        state(lo, leg, 1);
        assertEquals("ConnDisconnected:1001/100 ConnDisconnected:1003/100 CallInvalid/100 CallObservationEnded/100",
                log.from(6, 10));
        assertEquals("CallObservationEnded/100", late.from(6, 7));
        assertNull(provider.Z().C(leg.gcid));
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
            lo.NewCall(leg.call, leg.info, 8, null, 0, 1, 1, null, 0);
            log.from(n, n + 5);
            if (c[0] >= 0)
                lo.LineClosed(line, c[0]);
            else
                lo.LineOutOfService(line, -c[0]);
            assertEquals("code " + c[0], "CallObservationEnded/" + c[1], log.from(n + 5, n + 6));
        }
    }

    @Test
    public void globalCallIdChangeMovesTheConnectionWithTheReasonsCause() throws Exception
    {
        IntraProviderAddress a = address("1001"), b = address("1003");
        ICCNLine lineA = line("1001"), lineB = line("1003");
        Log log = new Log();
        LineObserverImpl la = observe(a, log, lineA), lb = observe(b, log, lineB);
        // transfer 2, conference 9, park 16, pickup 11: B's leg of the A-B call joins A's other call
        int[][] cases = {{2, 212}, {9, 207}, {16, 209}, {11, 206}};
        for (int[] c : cases)
        {
            CCNGlobalCallID g1 = gcid(), g2 = gcid();
            Leg a1 = new Leg(lineA, g1, "1001", "1003"), b1 = new Leg(lineB, g1, "1001", "1003");
            Leg a2 = new Leg(lineA, g2, "1001", "2001");
            int n = log.events.size();
            la.NewCall(a1.call, a1.info, 8, null, 0, 1, 1, null, 0);
            lb.NewCall(b1.call, b1.info, 8, null, 0, 1, 1, null, 0);
            la.NewCall(a2.call, a2.info, 8, null, 0, 1, 1, null, 0);
            log.from(n, n += 10);
            CallImpl old = provider.Z().C(g1), next = provider.Z().C(g2);
            ConnectionIDImpl id = (ConnectionIDImpl) ((ConnectionImpl) old.getConnection(b)).getConnectionID();
            b1.gcid = g2;
            b1.state = 8;
            b1.reason = c[0];
            lb.GlobalCallIDChanged(b1.call, b1.info, g1, g2);
            String events = log.from(n, n + 3);
            assertTrue(c[0] + ": " + events, events.contains("ConnDisconnected:1003/" + c[1]));
            assertTrue(c[0] + ": " + events, events.contains("ConnConnected:1003/" + c[1]));
            assertNull(old.getConnection(b));
            ConnectionImpl moved = (ConnectionImpl) next.getConnection(b);
            assertEquals(Connection.CONNECTED, moved.getState());
            assertSame(b1.call, moved.C());
            // the connection keeps its ID when parked or picked up
            if (c[0] == 16 || c[0] == 11)
                assertEquals(id, moved.getConnectionID());
            // after a pickup, the old ID finds the call that took the leg
            if (c[0] == 11)
                assertSame(next, provider.Z().C(g1));
        }
    }
}
