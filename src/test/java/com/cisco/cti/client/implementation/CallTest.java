package com.cisco.cti.client.implementation;

import static org.junit.Assert.*;

import com.cisco.cti.client.CCNCallAttributeInfo;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNMultiForkingRecorderInfo;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.protocol.CallPrivacyChangedEvent;
import com.cisco.cti.protocol.CallStateChangedEvent_V2;
import com.cisco.cti.protocol.LineHuntCallStatusEvent;
import com.cisco.cti.protocol.PartyDNInfo;
import com.cisco.cti.protocol.UnicodeName;
import com.cisco.jtapi.StandIn;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Calls between the lines 1001 (A), 1003 (B) and 2001 (C) of the CTI server stand-in, with an observer on each. */
public class CallTest extends StandIn
{
    /**
     * Only the names given here are relied on; the other results these tests expect are compared
     * as they stand.
     */
    static final int NO_SUCH_CALL = 0x8CCC0301;
    static final int INVALID_STATE = 0x8CCC0300;
    Provider provider;
    final Obs a = new Obs(), b = new Obs(), c = new Obs();
    ICCNLine lineA, lineB, lineC;

    /** A line observer: one log entry per callback, the method name and its number, text and flag arguments. */
    static final class Obs implements InvocationHandler
    {
        final Vector log = new Vector();
        final Vector calls = new Vector();
        final ICCNLineEvents events = (ICCNLineEvents) Proxy.newProxyInstance(CallTest.class.getClassLoader(),
            new Class[] {ICCNLineEvents.class}, this);

        public synchronized Object invoke(Object proxy, Method m, Object[] args)
        {
            // Object methods reach the handler too when the proxy is compared, hashed or printed;
            // they are answered here and never logged.
            if (m.getDeclaringClass() == Object.class)
                return m.getName().equals("equals") ? (Object) Boolean.valueOf(proxy == args[0])
                    : m.getName().equals("hashCode") ? (Object) Integer.valueOf(System.identityHashCode(this)) : "Obs";
            // Getters are the line asking the observer for its settings: int getters get 1, every
            // other getter Boolean.TRUE, and none is logged.
            if (m.getName().startsWith("get"))
                return m.getReturnType() == int.class ? (Object) Integer.valueOf(1) : Boolean.TRUE;
            StringBuffer s = new StringBuffer(m.getName());
            // Only numbers, flags and text go into the entry, so tests match on values; call and
            // line objects are left out.
            for (int i = 0; args != null && i < args.length; i++)
                if (args[i] instanceof Number || args[i] instanceof Boolean || args[i] instanceof String)
                    s.append(' ').append(args[i]);
            // The first argument of NewCall is the call object, kept in arrival order for call(i).
            if (m.getName().equals("NewCall"))
                calls.addElement(args[0]);
            log.addElement(s.toString());
            // Wakes waitFor and call, which wait on this same monitor.
            notifyAll();
            return null;
        }

        synchronized int count(String e)
        {
            int n = 0;
            for (int i = 0; i < log.size(); i++)
                if (log.elementAt(i).equals(e) || ((String) log.elementAt(i)).startsWith(e + " "))
                    n++;
            return n;
        }

        /** Waits at most 5 s until the log holds n entries that are e or start with e and a space. */
        synchronized boolean waitFor(String e, int n) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 5000;
            // wait releases the monitor so invoke can log from the event thread; the 50 ms cap
            // rechecks the deadline even when no notify comes.
            while (count(e) < n && System.currentTimeMillis() < end)
                wait(50);
            return count(e) >= n;
        }

        boolean waitFor(String e) throws InterruptedException
        {
            return waitFor(e, 1);
        }

        /** The i-th call this line was told of. */
        synchronized Call call(int i) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 5000;
            // If call i has not come within 5 s, elementAt throws instead of returning null.
            while (calls.size() <= i && System.currentTimeMillis() < end)
                wait(50);
            return (Call) calls.elementAt(i);
        }
    }

    @Before
    public void open() throws Exception
    {
        ProviderTest session = new ProviderTest();
        provider = session.open("jtapiuser", "secret", ProviderTest.settings());
        assertTrue(session.events.waitFor("InService", 5000));
        lineA = line("SEP000000000001", "1001", a);
        lineB = line("SEP000000000002", "1003", b);
        lineC = line("CTIPort01", "2001", c);
    }

    ICCNLine line(String device, String dn, Obs o) throws Exception
    {
        for (Enumeration e = ((Device) provider.GetDevice(device)).EnumerateLines(); e.hasMoreElements();)
        {
            ICCNLine l = (ICCNLine) e.nextElement();
            if (l.getName().equals(dn))
            {
                l.Open(o.events);
                return l;
            }
        }
        throw new AssertionError(dn);
    }

    @After
    public void close() throws Exception
    {
        close(provider);
    }

    /** Ends the calls left over, so the next test starts with idle lines, and closes the provider. */
    static void close(Provider provider) throws Exception
    {
        // The calls are copied into a new Vector first, so the loop walks a snapshot that
        // Disconnect cannot change under it.
        for (Enumeration e = new Vector(Collections.list(provider.EnumerateCalls())).elements(); e.hasMoreElements();)
        {
            try
            {
                ((Call) e.nextElement()).Disconnect();
            }
            catch (CCNException x)
            {
                // the far end already ended it
            }
        }
        // The provider is closed only after every leftover call was sent its disconnect.
        provider.Close();
    }

    CCNGlobalCallID gcid() throws Exception
    {
        return provider.CreateGlobalCallID();
    }

    /** A calls B and B answers: {A's call, B's call}. */
    Call[] connected() throws Exception
    {
        lineA.Connect(gcid(), "1003", "Internal", null, "1001", 0, 0);
        // The index is B's call count at this point, so the call waited for is the next one B
        // hears of, not one from earlier in the test.
        Call cb = b.call(b.calls.size());
        cb.Answer(null, 0);
        Call ca = (Call) a.calls.lastElement();
        // One more state-8 entry than A has now, so a second use in the same test waits for this
        // answer and not an earlier one.
        assertTrue(a.waitFor("CallStateChanged 8", a.count("CallStateChanged 8") + 1));
        return new Call[] {ca, cb};
    }

    @Test
    public void makeAnswerAndDisconnectReachBothLines() throws Exception
    {
        // An empty destination only sets up the call; the number is dialled afterwards.
        lineA.Connect(gcid(), "", "", null, "1001", 0, 0);
        Call ca = a.call(0);
        assertTrue(a.log.contains("NewCall 4 0 1 0 0"));
        ca.Dial("1003");
        Call cb = b.call(0);
        assertTrue(a.waitFor("CallStateChanged 7"));
        assertTrue(b.waitFor("Ring"));
        assertTrue(b.log.contains("NewCall 2 0 1 1 0"));
        assertEquals("1001", cb.getCallInfo().getCallingParty());
        assertEquals("1003", ca.getCallInfo().getCalledParty());
        assertEquals(ca.getGlobalCallID().callID, cb.getGlobalCallID().callID);
        cb.Accept(null, 0);
        assertTrue(b.waitFor("CallStateChanged 3"));
        cb.Answer(null, 0);
        assertTrue(a.waitFor("CallStateChanged 8") && b.waitFor("CallStateChanged 8"));
        assertEquals(8, cb.getState());
        ca.Disconnect();
        assertTrue(a.waitFor("CallStateChanged 1") && b.waitFor("CallStateChanged 1"));
        // calls polls, because the line drops a call only after its observer has heard the idle.
        assertEquals(0, calls(lineA, 0) + calls(lineB, 0));
    }

    @Test
    public void holdAndRetrieve() throws Exception
    {
        Call[] ab = connected();
        ab[0].Hold(null);
        assertTrue(a.waitFor("CallStateChanged 9"));
        assertEquals(1, lineA.getInfo().getNumCallsOnHold());
        assertEquals(1, lineB.getInfo().getNumActiveCalls());
        ab[0].Retrieve();
        assertTrue(a.waitFor("CallStateChanged 8", 2));
        assertEquals(8, ab[0].getState());
    }

    @Test
    public void consultTransferAndDirectTransferConnectTheFarParties() throws Exception
    {
        Call[] ab = connected();
        // The original call goes on hold (state 9, as Hold gives in holdAndRetrieve) while the
        // consult leg rings C.
        assertEquals("1001", ab[0].SetupTransfer(gcid(), "2001", "", null, false).consultLine);
        Call consult = a.call(1), cc = c.call(0);
        assertTrue(a.waitFor("CallStateChanged 9"));
        cc.Answer(null, 0);
        // The second state-8 entry on A is the consult's answer; the first was the original
        // call's.
        assertTrue(a.waitFor("CallStateChanged 8", 2));
        ab[0].CompleteTransfer(consult);
        // Both of A's calls go idle once the transfer is complete, hence two entries.
        assertTrue(a.waitFor("CallStateChanged 1", 2));
        // C's leg moves: its reason comes as a party info change before the new global call ID, its new far party after
        assertTrue(b.waitFor("CallPartyInfoChanged") && c.waitFor("GlobalCallIDChanged") && c.waitFor("CallPartyInfoChanged", 2));
        assertEquals("2001", ab[1].getCallInfo().getCallingParty());
        assertEquals("1003", cc.getCallInfo().getCallingParty());
        assertEquals(ab[1].getGlobalCallID().callID, cc.getGlobalCallID().callID);
        assertEquals(0, calls(lineA, 0));

        // direct transfer: B holds C and calls A, then joins its two far parties
        cc.Hold(null);
        lineB.Connect(gcid(), "1001", "", null, "1003", 0, 0);
        a.call(2).Answer(null, 0);
        Call second = b.call(1);
        assertTrue(b.waitFor("CallStateChanged 8", 2));
        second.DirectTransfer(ab[1]);
        assertTrue(b.waitFor("CallStateChanged 1", 2));
        // Two party info changes on C came from the first transfer, so 4 waits for two more from
        // this one.
        assertTrue(c.waitFor("CallPartyInfoChanged", 4));
        assertEquals("1001", cc.getCallInfo().getCallingParty());
        assertEquals("2001", a.call(2).getCallInfo().getCallingParty());
    }

    @Test
    public void conferenceSetupCompleteDropAndJoin() throws Exception
    {
        Call[] ab = connected();
        ab[0].SetupConference(gcid(), "2001", "Internal", null);
        Call consult = a.call(1), cc = c.call(0);
        cc.Answer(null, 0);
        assertTrue(c.waitFor("CallStateChanged 8"));
        ab[0].CompleteConference(consult);
        assertTrue(a.waitFor("ConferenceStateChanged 1") && b.waitFor("ConferenceStateChanged 1")
            && c.waitFor("ConferenceStateChanged 1"));
        assertTrue(a.waitFor("CallStateChanged 1"));
        assertEquals(ab[0].getGlobalCallID().callID, cc.getGlobalCallID().callID);
        ab[0].DisconnectFromConference(cc.getCallID());
        assertTrue(c.waitFor("CallStateChanged 1") && b.waitFor("ConferenceStateChanged 2"));
        assertEquals(8, ab[1].getState());

        // join: A holds B, calls C again and joins both calls
        ab[0].Hold(null);
        lineA.Connect(gcid(), "2001", "", null, "1001", 0, 0);
        c.call(1).Answer(null, 0);
        Call ac = a.call(2);
        assertTrue(a.waitFor("CallStateChanged 8", 4));
        ac.Join(new ICCNCall[] {ab[0]});
        assertTrue(b.waitFor("ConferenceStateChanged 1", 2) && b.waitFor("GlobalCallIDChanged") && a.waitFor("CallStateChanged 1", 2));
        assertEquals(ac.getGlobalCallID().callID, ab[1].getGlobalCallID().callID);
        // After the join, A is left with the one call ac.
        assertEquals(1, calls(lineA, 1));
    }

    @Test
    public void blindConferenceOffersTheNewPartyInTheSameCall() throws Exception
    {
        Call[] ab = connected();
        ab[0].BlindConference(gcid(), "2001", "", null);
        assertTrue(c.waitFor("Ring") && a.waitFor("ConferenceStateChanged 1") && b.waitFor("ConferenceStateChanged 1"));
        assertEquals(ab[0].getGlobalCallID().callID, c.call(0).getGlobalCallID().callID);
    }

    @Test
    public void persistentCallEndsThroughItsLine() throws Exception
    {
        lineA.createPersistentCall(gcid(), "1003", "");
        Call p = a.call(0);
        assertTrue(p.isPersistentCall());
        p.Disconnect();
        assertTrue(a.waitFor("CallStateChanged 1") && b.waitFor("CallStateChanged 1"));
    }

    @Test
    public void removedLineClosesItsCallsWithTheReason() throws Exception
    {
        Call ca = connected()[0];
        ((Line) lineA).simulateCallClosedEv(3);
        assertTrue(a.log.contains("CallClosed 3"));
        assertFalse(lineA.EnumerateCalls().hasMoreElements());
        // A call closed together with its line reports leg ID 0.
        assertEquals(0, ca.getCallID().callLegID);
    }

    /** The line's calls, once at most n are left (the observer hears of an idle before the line drops the call). */
    static int calls(ICCNLine line, int n) throws InterruptedException
    {
        // Polls every 20 ms for at most 5 s; the count is returned even on timeout, so the assert
        // shows the real number.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20))
            if (Collections.list(line.EnumerateCalls()).size() <= n)
                break;
        return Collections.list(line.EnumerateCalls()).size();
    }

    @Test
    public void redirectOffersTheCallElsewhere() throws Exception
    {
        lineA.Connect(gcid(), "1003", "", null, "1001", 0, 0);
        Call ca = a.call(0);
        b.call(0).Redirect("2001", false, 0, 0, 0, null, null, 0, null, null, 7, null, "");
        assertTrue(b.waitFor("CallStateChanged 1") && c.waitFor("Ring"));
        Call cc = c.call(0);
        assertEquals("1003", cc.getCallInfo().getLastRedirectedParty());
        assertTrue(a.waitFor("CallPartyInfoChanged"));
        assertEquals("2001", ca.getCallInfo().getCalledParty());
        cc.Answer(null, 0);
        assertTrue(a.waitFor("CallStateChanged 8"));
    }

    @Test
    public void parkAndUnparkFromAnotherLine() throws Exception
    {
        Call[] ab = connected();
        assertEquals("7001", ab[1].Park());
        assertTrue(b.waitFor("CallStateChanged 1"));
        assertTrue(b.waitFor("LineParkStatusEvent"));
        // With the first call still parked, parking a second call must fail with this result.
        LineTest.fails(0x8CCC0303, () -> connected()[1].Park());
        lineC.UnPark(gcid(), "2001", "7001");
        assertTrue(c.waitFor("NewCall 8"));
        assertTrue(a.waitFor("CallPartyInfoChanged", 2));
        assertEquals("2001", ab[0].getCallInfo().getCalledParty());
        assertEquals(ab[0].getGlobalCallID().callID, c.call(0).getGlobalCallID().callID);
    }

    @Test
    public void playDtmfCompletesToTheSenderAndDigitsReachTheFarLeg() throws Exception
    {
        Call[] ab = connected();
        // nextSequenceNumber takes one number itself, so the PlayDTMF request gets the one after,
        // and its completion carries it.
        int sequence = provider.nextSequenceNumber() + 1;
        ab[0].PlayDTMF("1#A", 100, 0);
        assertTrue(a.waitFor("PlayDTMFComplete " + sequence + " 0"));
        // Digits reach the far leg as numbers: '1' as 1, '#' as 15, 'A' as 10.
        assertTrue(b.waitFor("DTMF 1") && b.waitFor("DTMF 15") && b.waitFor("DTMF 10"));
        ab[0].PlayTone(3, 0);
        assertTrue(a.waitFor("ToneChanged 3"));
    }

    @Test
    public void recordingMonitoringBibAnnouncementAndTalkback() throws Exception
    {
        Call[] ab = connected();
        ab[0].startRecording(1, 1);
        assertTrue(a.waitFor("CallRecordingStartedEvent") && a.waitFor("CallAttributeInfoEvent"));
        assertTrue(ab[0].isRecording());
        assertEquals("StandInRecorder", ab[0].getRecorderInfo().deviceName);
        ab[0].stopRecording(1);
        assertTrue(a.waitFor("CallRecordingEndedEvent 0 0"));
        assertFalse(ab[0].isRecording());

        ab[0].StartSendMediaToBIB("127.0.0.1", "5000");
        assertTrue(a.waitFor("CallSendMediaToBIBStartedEvent"));
        ab[0].StopSendMediaToBIB();
        assertTrue(a.waitFor("CallSendMediaToBIBEndedEvent 1"));

        lineC.startMonitor(gcid(), "1003", "Internal", "SEP000000000002", 1, 0, 0);
        Call monitor = c.call(0);
        assertTrue(c.waitFor("CallMonitoringStartedEvent 1") && b.waitFor("CallAttributeInfoEvent"));
        assertEquals("1003", monitor.getMonitorTargetInfo().number);
        monitor.updateMonitorType(2, 1);
        assertTrue(c.waitFor("CallMonitorUpdatedEvent 2 1") && b.waitFor("CallMonitorUpdatedEvent 2 1"));
        assertEquals(5, monitor.getMonitorTargetInfo().callAttributeType);

        lineC.startAnnouncement(gcid(), "welcome");
        Call announcement = c.call(1);
        assertTrue(c.waitFor("CallAnnouncementStartedEvent welcome"));
        announcement.Disconnect();
        assertTrue(c.waitFor("CallAnnouncementEndedEvent true 0"));

        lineB.Connect(gcid(), "2001", "", null, "1003", 0, 0);
        c.call(2).IntercomTalkBackRequest();
        assertTrue(b.waitFor("CallStateChanged 8", 2));
    }

    @Test
    public void getInfoGivesCurrentPartiesAndState() throws Exception
    {
        Call[] ab = connected();
        ICCNCallInfo info = ab[1].getInfo();
        assertEquals("1001", info.getCallingParty());
        assertEquals("1003", info.getCalledParty());
        assertEquals("Internal", info.getCallingPartyDnInfo().getPartition());
        assertSame(info, ab[1].getCallInfo());
        assertEquals(8, ab[1].getState());
    }

    @Test
    public void requestsOnGoneCallsFailAndEventsOfUnknownCallsAreDropped() throws Exception
    {
        Call[] ab = connected();
        LineTest.fails(INVALID_STATE, () -> ab[1].Answer(null, 0));
        // Close drops the call only on A's side; B's disconnect below still makes the server send
        // A an idle, for a call A no longer knows.
        ab[0].Close();
        assertFalse(lineA.EnumerateCalls().hasMoreElements());
        ab[1].Disconnect();
        assertTrue(b.waitFor("CallStateChanged 1"));
        LineTest.fails(NO_SUCH_CALL, () -> ab[0].Hold(null));
        // A's idle came for a call A no longer knows: dropped, and the line still works
        connected();
        // Two state-8 entries, one from each connected(), and no idle, since the idle for the
        // closed call was dropped.
        assertEquals(2, a.count("CallStateChanged 8"));
        assertEquals(0, a.count("CallStateChanged 1"));
        LineTest.fails(0x8CCC0302, () -> lineA.Connect(gcid(), "9999", "", null, "1001", 0, 0));
        // Picks a line on the device that this test did not open; if there is none, unopened stays
        // null and the Connect below throws NullPointerException.
        ICCNLine unopened = null;
        for (Enumeration e = ((Device) provider.GetDevice("SEP000000000001")).EnumerateLines(); e.hasMoreElements();)
        {
            ICCNLine l = (ICCNLine) e.nextElement();
            if (!l.isOpen())
                unopened = l;
        }
        try
        {
            unopened.Connect(gcid(), "1003", "", null, "1002", 0, 0);
            fail();
        }
        catch (CCNException e)
        {
            assertEquals(Line.LINE_NOT_OPEN, e.getHResult());
        }
    }

    @Test
    public void idleEndsRecordingAndMediaTheServerLeftOpen() throws Exception
    {
        Call[] ab = connected();
        ab[0].startRecording(1, 1);
        ab[0].StartSendMediaToBIB("127.0.0.1", "5000");
        assertTrue(a.waitFor("CallSendMediaToBIBStartedEvent"));
        ab[1].Disconnect();
        assertTrue(a.waitFor("CallRecordingEndedEvent 0 0") && a.waitFor("CallSendMediaToBIBEndedEvent 2"));
        assertTrue(a.waitFor("CallStateChanged 1"));
    }

    @Test
    public void idleClearedByHuntListWaitsForTheHuntStatus() throws Exception
    {
        Call ca = connected()[0];
        CallStateChangedEvent_V2 idle = new CallStateChangedEvent_V2();
        idle.state = 1;
        idle.bCallClearedByHuntList = true;
        // The event is fed in directly: an idle cleared by the hunt list is held back until the
        // hunt status for the same leg arrives.
        ca.handleEvent(idle);
        assertEquals(0, a.count("CallStateChanged 1"));
        LineHuntCallStatusEvent hunt = new LineHuntCallStatusEvent();
        // The hunt status is matched to the call by call manager ID and leg ID.
        hunt.callCallManagerID = ca.getCallID().callManagerID;
        hunt.callLegID = ca.getCallID().callLegID;
        ((Line) lineA).handleEvent(hunt);
        assertEquals(1, a.count("CallStateChanged 1"));
        assertEquals(0, calls(lineA, 0));
    }

    @Test
    public void privacyChangeKeepsCallingAndCalledPartitionsApart() throws Exception
    {
        Call ca = connected()[0];
        CallPrivacyChangedEvent e = new CallPrivacyChangedEvent();
        e.unicodeCallingPartyName = new UnicodeName("A");
        e.unicodeCalledPartyName = new UnicodeName("B");
        e.callingPartyDNInfo = new PartyDNInfo();
        e.callingPartyDNInfo.partition = "callingPartition";
        e.calledPartyDNInfo = new PartyDNInfo();
        e.calledPartyDNInfo.partition = "calledPartition";
        ca.handleEvent(e);
        // The entry ends with the names, two numbers, then the calling partition before the called
        // one; swapping them fails the match.
        assertTrue(((String) a.log.lastElement()).endsWith("A B 0 0 callingPartition calledPartition"));
    }

    @Test
    public void recordingReportsCompareTheirRecordersInAnyOrder()
    {
        // These locals shadow the observer fields a and b.
        CCNMultiForkingRecorderInfo a = new CCNMultiForkingRecorderInfo(1, 1, "sip:a", ""), b = new CCNMultiForkingRecorderInfo(1, 1, "sip:b", "");
        assertEquals(recording(a, a), recording(a, a));
        assertNotEquals(recording(a, a), recording(a, b));
        // The order of the recorders affects neither equals nor hashCode.
        assertEquals(recording(a, b), recording(b, a));
        assertEquals(recording(a, b).hashCode(), recording(b, a).hashCode());
    }

    static CCNCallAttributeInfo recording(CCNMultiForkingRecorderInfo... recorders)
    {
        return new CCNCallAttributeInfo(3, "1001", "Internal", "SEP000000000001", 1, true, 0, 0, 1, 0, "", "", "", recorders);
    }

    @Test
    public void invalidArgumentsFailBeforeAnythingIsSent() throws Exception
    {
        Call ca = connected()[0];
        // Every request below must fail before it gets a sequence number; only this call and the
        // final one take numbers, so the count moves by exactly one.
        int sequence = provider.nextSequenceNumber();
        String[] digits = {"12x", "", null};
        for (String d : digits)
            LineTest.fails(0, () -> ca.PlayDTMF(d, 100, 0));
        LineTest.fails(-1914896379, () -> ca.DirectTransfer(null));
        LineTest.fails(0, () -> ca.BlindTransfer(new CCNGlobalCallID(1, 1), "2001", "", null));
        assertEquals(sequence + 1, provider.nextSequenceNumber());
    }
}
