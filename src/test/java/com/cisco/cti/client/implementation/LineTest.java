package com.cisco.cti.client.implementation;

import static org.junit.Assert.*;

import com.cisco.cti.client.CCNCallForwardInformation;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNLineInfo;
import com.cisco.cti.client.OutOfServiceException;
import com.cisco.jtapi.StandIn;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/** Lines of the provider's devices against the CTI server stand-in on 127.0.0.1:2748. */
public class LineTest extends StandIn
{
    Provider provider;
    /** The observer's switches by getter name; missing ones are on. */
    final Hashtable switches = new Hashtable();
    /** What the observer hears, one line per callback, kept as ProviderTest keeps the provider's. */
    final ProviderTest.Events heard = new ProviderTest.Events();

    /** A line observer that logs "Callback line [args]" and answers its switches from the table. */
    final ICCNLineEvents observer = (ICCNLineEvents) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {ICCNLineEvents.class}, (proxy, m, args) ->
        {
            // int getters answer 0; the others answer from switches, true when absent.
            if (m.getName().startsWith("get"))
                return m.getReturnType() == int.class ? (Object) 0 : switches.getOrDefault(m.getName(), Boolean.TRUE);
            StringBuffer b = new StringBuffer(m.getName());
            for (int i = 0; args != null && i < args.length; i++)
                b.append(" ").append(args[i] instanceof ICCNLine ? ((ICCNLine) args[i]).getName()
                    : args[i] instanceof CCNCallForwardInformation[] ? forwards((CCNCallForwardInformation[]) args[i]) : args[i]);
            // Passes the reported status back to the line, so getAutoAcceptStatus reads it
            // afterwards.
            if (m.getName().equals("AutoAcceptStatusChanged"))
                ((ICCNLine) args[0]).processAutoAcceptStatusChanged((Integer) args[1]);
            heard.add(b.toString());
            return null;
        });

    static String forwards(CCNCallForwardInformation[] f)
    {
        // Only the first entry is shown; an empty array throws.
        return f.length + ":" + f[0].getForwardType() + ":" + f[0].getForwardDestination();
    }

    boolean waitFor(String s) throws InterruptedException
    {
        return heard.waitFor(s, 5000);
    }

    /** Waits at most 5 s for a call on the line. */
    static Call call(ICCNLine l) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 5000;
        while (!l.EnumerateCalls().hasMoreElements() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        // Without a call after 5 s, nextElement throws NoSuchElementException.
        return (Call) l.EnumerateCalls().nextElement();
    }

    @After
    public void close() throws Exception
    {
        if (provider != null)
            CallTest.close(provider);
    }

    Line line(String device, String dn, String partition) throws Exception
    {
        // The provider is opened once per test, on the first line asked for; close ends it only if
        // it was opened.
        if (provider == null)
        {
            ProviderTest session = new ProviderTest();
            provider = session.open("jtapiuser", "secret", ProviderTest.settings());
            assertTrue(session.events.waitFor("InService", 5000));
        }
        return ((Device) provider.GetDevice(device)).GetLine(dn, partition);
    }

    static void fails(int result, Action a) throws Exception
    {
        try
        {
            a.run();
            // fail throws an AssertionError, which the CCNException catch below does not swallow.
            fail("no CCNException " + result);
        }
        catch (CCNException e)
        {
            // The exception's message is the assert message, so a wrong result shows what failed.
            assertEquals(e.getMessage(), result, e.getHResult());
        }
    }

    interface Action
    {
        void run() throws Exception;
    }

    @Test
    public void openInServiceCloseClosedUnregisteredOutOfService() throws Exception
    {
        Line l = line("SEP000000000001", "1001", "Internal");
        l.Open(observer);
        assertTrue(waitFor("LineInService 1001"));
        assertTrue(l.isOpen());
        assertEquals(1, l.getState());
        l.Close();
        assertTrue(waitFor("LineClosed 1001 0"));
        assertFalse(l.isOpen());
        server.unregisterDevice("SEP000000000002");
        try
        {
            Line bob = line("SEP000000000002", "1003", "Internal");
            bob.Open(observer);
            assertTrue(waitFor("LineOutOfService 1003 0"));
            assertEquals(2, bob.getState());
        }
        finally
        {
            // Registered again in finally so later tests find the device; the LineInService wait
            // below confirms it.
            server.registerDevice("SEP000000000002");
        }
        assertTrue(waitFor("LineInService 1003"));
    }

    @Test
    public void forwardAllSetReadBackAndCleared() throws Exception
    {
        Line l = line("SEP000000000001", "1001", "Internal");
        l.Open(observer);
        l.SetCallForward(new CCNCallForwardInformation[] {new CCNCallForwardInformation(1, "2001")});
        assertTrue(waitFor("LineCallForwardChanged 1001 1:1:2001"));
        assertEquals("1:1:2001", forwards(l.getCtiForwarding()));
        l.SetCallForward(new CCNCallForwardInformation[] {new CCNCallForwardInformation(0, "")});
        assertTrue(waitFor("LineCallForwardChanged 1001 1:0:"));
        assertEquals("1:0:", forwards(l.getCtiForwarding()));
    }

    @Test
    public void messageWaitingRingerAutoAcceptAndIntercomTarget() throws Exception
    {
        Line l = line("SEP000000000001", "1001", "Internal");
        l.Open(observer);
        l.SetMessageWaiting("1003", 2, false, 0, 0, false, 0, 0, false, 0, 0, false, 0, 0);
        assertTrue(server.lines.messageWaiting("1003", "Internal"));
        l.SetMessageWaiting("1003", 1, false, 0, 0, false, 0, 0, false, 0, 0, false, 0, 0);
        assertFalse(server.lines.messageWaiting("1003", "Internal"));
        l.SetRingerStatus(2);
        assertEquals(2, server.lines.ringer("1001", "Internal"));
        Line port = line("CTIPort01", "2001", "Internal");
        port.Open(observer);
        port.setAutoAcceptStatus(1);
        assertTrue(waitFor("AutoAcceptStatusChanged 2001 1"));
        assertEquals(1, port.getAutoAcceptStatus());
        Line intercom = line("SEP000000000003", "1005", "Intercom");
        assertTrue(intercom.isIntercomLine());
        intercom.Open(observer);
        assertEquals("1003", intercom.getDefaultIntercomTargetNumber());
        intercom.setIntercomInfo("1001", "Alice", "Alice");
        assertTrue(waitFor("LineIntercomInfoChangedEv 1005"));
        assertEquals("1001", intercom.getIntercomTargetNumber());
        assertEquals("Alice", intercom.getIntercomTargetAsciiLabel());
        // Cleared so the next wait sees the reset, not the change from setIntercomInfo.
        heard.log.removeAllElements();
        intercom.resetIntercomTarget();
        assertTrue(waitFor("LineIntercomInfoChangedEv 1005"));
        assertEquals("1003", intercom.getIntercomTargetNumber());
    }

    @Test
    public void lineInfoAsTheDataFileGivesIt() throws Exception
    {
        Line l = line("SEP000000000001", "1001", "Internal");
        l.Open(observer);
        assertEquals("Alice Example", l.getDisplayName());
        assertEquals("Alice 1001", l.getAsciiLabel());
        assertEquals(4, l.getMaxCalls());
        assertEquals(2, l.getBusyTrigger());
        assertEquals("8000", l.getVMPilotDN());
        assertEquals("5000", l.getPickupGroupNumber());
        assertEquals("Internal", l.getPickupGroupPartition());
        assertEquals(1, l.getRecordingConfig());
        assertFalse(l.isIntercomLine());
        ICCNLineInfo info = l.getInfo();
        assertEquals(4, info.getMaxActiveCalls());
        assertEquals(0, info.getNumActiveCalls());
        assertFalse(info.EnumerateGlobalCallIDs().hasMoreElements());
    }

    @Test
    public void eventFilterChangeReachesTheServer() throws Exception
    {
        Line l = line("SEP000000000001", "1001", "Internal");
        l.Open(observer);
        assertTrue(server.lines.filter("1001", "Internal").lineForwardAllStatus);
        // The switch is read only when the filter is sent again by ChangeEventFilter.
        switches.put("getLineForwardAllStatusEnabled", Boolean.FALSE);
        l.ChangeEventFilter();
        assertFalse(server.lines.filter("1001", "Internal").lineForwardAllStatus);
        l.SetCallForward(new CCNCallForwardInformation[] {new CCNCallForwardInformation(0, "")});
        l.Close();
        assertTrue(waitFor("LineClosed 1001 0"));
        // With the filter off, no forward callback may be heard, not even after the forward change
        // above.
        assertFalse(heard.log.toString(), heard.log.toString().contains("Forward"));
    }

    @Test
    public void parkDnMonitorsHearOfACallParkedThereAndUnparked() throws Exception
    {
        Line a = line("SEP000000000001", "1001", "Internal"), b = line("SEP000000000002", "1003", "Internal");
        Line c = line("CTIPort01", "2001", "Internal");
        provider.OpenParkDns(observer);
        assertTrue(waitFor("LineInService 7001"));
        a.Open(observer);
        b.Open(observer);
        c.Open(observer);
        a.Connect(provider.CreateGlobalCallID(), "1003", "Internal", null, "1001", 0, 0);
        Call parked = call(b);
        parked.Answer(null, 0);
        CCNGlobalCallID gcid = parked.getGlobalCallID();
        assertEquals("7001", parked.Park());
        // The status line holds an empty field between the global call ID and the park status,
        // hence the two spaces.
        String status = "LineParkStatusEvent 7001 " + gcid + "  ";
        assertTrue(waitFor(status + "1 7001 Internal 1003 Internal false"));
        c.UnPark(gcid, "2001", "7001");
        assertTrue(waitFor(status + "2 7001 Internal 1003 Internal false"));
        assertEquals(gcid, call(c).getGlobalCallID());
        // Once unparked, the same call cannot be unparked again.
        fails(0x8CCC0300, () -> c.UnPark(gcid, "2001", "7001"));
        provider.CloseParkDns();
        assertTrue(waitFor("LineClosed 7001 0"));
    }

    @Test
    public void pickupTakesTheRingingCallAndFailsWhenNoneRings() throws Exception
    {
        Line a = line("SEP000000000001", "1001", "Internal"), c = line("CTIPort01", "2001", "Internal");
        a.Open(observer);
        c.Open(observer);
        CCNGlobalCallID gcid = provider.CreateGlobalCallID();
        a.Connect(gcid, "1003", "Internal", null, "1001", 0, 0);
        call(a);
        assertEquals(gcid, c.Pickup(1, "1003"));
        // the picker's leg starts in a call of its own and then moves into the ringing call (at most 5 s)
        Call picked = call(c);
        until(() -> gcid.equals(picked.getGlobalCallID()));
        assertEquals(gcid, picked.getGlobalCallID());
        fails(0x8CCC0301, () -> c.Pickup(1, "1003"));
        fails(0x8CCC0301, () -> c.startMonitor(provider.CreateGlobalCallID(), "1006", "Internal", "SEP000000000003", 1, 0, 0));
    }

    @Test
    public void failureAnswersBecomeTheirCCNExceptions() throws Exception
    {
        Line l = line("SEP000000000001", "1001", "Internal");
        fails(Line.LINE_NOT_OPEN, () -> l.SetRingerStatus(1));
        l.Open(observer);
        fails(-1932787598, () -> l.SetCallForward(new CCNCallForwardInformation[] {new CCNCallForwardInformation(1, "1001")}));
        fails(0x8CCC0103, () -> l.setAutoAcceptStatus(1));
        fails(0x8CCC0103, () -> l.setIntercomInfo("1003", "", ""));
        fails(0x8CCC0102, () -> l.SetMessageWaiting("9999", 1, false, 0, 0, false, 0, 0, false, 0, 0, false, 0, 0));
        l.Close();
        fails(Line.LINE_NOT_OPEN, () -> l.getCtiForwarding());
        Line restricted = line("SEP000000000003", "1006", "Internal");
        assertTrue(restricted.isRestricted());
        fails(Line.LINE_RESTRICTED, () -> restricted.Open(observer));
    }

    @Test
    public void openLinesReopenWhenTheProviderComesBackUnlessReopenIsDisabledOrClosed() throws Exception
    {
        Line l = line("SEP000000000001", "1001", "Internal");
        l.Open(observer);
        Line port = line("CTIPort01", "2001", "Internal");
        port.Open(observer);
        port.disableReOpen();
        Line bob = line("SEP000000000002", "1003", "Internal");
        bob.Open(observer);
        assertTrue(waitFor("LineInService 1001"));
        assertTrue(waitFor("LineInService 2001"));
        assertTrue(waitFor("LineInService 1003"));
        // Cleared so the LineInService waits below see only what follows the restart.
        heard.log.removeAllElements();
        server.stop();
        try
        {
            assertTrue(waitFor("LineOutOfService 1001 257"));
            // While the server is down, Close fails with OUT_OF_SERVICE and leaves the line as it
            // was.
            fails(OutOfServiceException.OUT_OF_SERVICE, () -> bob.Close());
        }
        finally
        {
            server.start();
        }
        assertTrue(waitFor("LineInService 1001"));
        assertEquals(1, l.getState());
        l.SetRingerStatus(3);
        assertEquals(3, server.lines.ringer("1001", "Internal"));
        // The port had reopening disabled and bob had a close asked for, so neither is reopened.
        assertFalse(heard.log.contains("LineInService 2001"));
        assertFalse(heard.log.contains("LineInService 1003"));
        // The port stays in state 2, the state an out-of-service line reports, and not open.
        assertEquals(2, port.getState());
        fails(Line.LINE_NOT_OPEN, () -> port.SetRingerStatus(3));
    }
}
