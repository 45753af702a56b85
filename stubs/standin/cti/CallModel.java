package standin.cti;

import com.cisco.cti.protocol.*;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stands in for the call control of the CTI server (part of the stand-in in CtiServerStandIn): calls
 * between the lines of its directory and its park DNs. A call has a global call ID and one leg per
 * line; each request changes the states and parties of the call's legs, and every session that has
 * a leg's line open hears of it through call events. Call states: 1 idle, 2 offering, 3 accepted,
 * 4 dial tone, 5 dialing, 6 proceeding, 7 ringback, 8 connected, 9 held (11, the local conference
 * state the client drops, is never sent).
 */
final class CallModel
{
    static final int CM = 1;
    static final int IDLE = 1, OFFERING = 2, ACCEPTED = 3, DIALTONE = 4, DIALING = 5, PROCEEDING = 6, RINGBACK = 7,
        CONNECTED = 8, HELD = 9;
    static final int PERSISTENT = 16384, ANNOUNCEMENT = 32768;
    /** Conference state change IDs: a party joined, a party left. */
    static final int PARTY_ADDED = 1, PARTY_DROPPED = 2;
    /** The call info reasons of a leg that moves into another call. */
    static final int TRANSFER = 2, CONFERENCE = 9, PICKUP = 11, UNPARK = 29;
    static final int INVALID_STATE = 0x8CCC0300;
    static final int NO_SUCH_CALL = 0x8CCC0301;
    static final int NO_SUCH_NUMBER = 0x8CCC0302;
    static final int NO_PARK_DN = 0x8CCC0303;

    static final class Call
    {
        int gcid;
        final Vector legs = new Vector();
        String parkDN;
        String parkPartition;
        /** The line that parked the call. */
        String parkerDN;
        String parkerPartition;
    }

    /** A call's leg on one line, with the parties as that line sees them. */
    static final class Leg
    {
        int id;
        Call call;
        String dn;
        String partition;
        int state;
        boolean incoming;
        int ctiCallType;
        String calling;
        String callingPartition;
        String called;
        String calledPartition;
        String originalCalled;
        String lastRedirecting;
        int reason;
        Leg monitored;
        boolean recording;
        boolean bib;
    }

    private final CtiServerStandIn server;
    private final Hashtable legs = new Hashtable();
    private int nextLeg = 1;

    CallModel(CtiServerStandIn server)
    {
        this.server = server;
    }

    boolean answers(Request r)
    {
        return r instanceof CallRequest || r instanceof LineConnectRequest || r instanceof LineUnParkRequest
            || r instanceof LinePickupRequest || r instanceof LineCreatePersistentCallRequest
            || r instanceof LineStartAnnouncementRequest || r instanceof LineStartMonitorRequest;
    }

    synchronized void handle(CtiSession s, Request r) throws IOException
    {
        if (r instanceof CallCloseRequest)
        {
            // the client no longer wants the leg's events; the call goes on
            s.send(new CallCloseResponse(r.sequenceNumber));
            return;
        }
        LineModel.Open o = server.lines.find(s, r);
        if (o == null)
            return;
        try
        {
            if (r instanceof CallRequest)
                call(s, o, (CallRequest) r);
            else
                line(s, o, r);
        }
        catch (Refused x)
        {
            s.send(new FailureResponse(r.sequenceNumber, x.code, x.getMessage()));
        }
    }

    /** A request the model refuses before it changes anything. */
    static final class Refused extends Exception
    {
        final int code;

        Refused(int code, String text)
        {
            super(text);
            this.code = code;
        }
    }

    static int field(Request r, String name)
    {
        return ((Integer) get(r, name)).intValue();
    }

    /** The line requests that make calls. */
    private void line(CtiSession s, LineModel.Open o, Request r) throws IOException, Refused
    {
        int seq = r.sequenceNumber;
        String dn = o.line.dn;
        String partition = o.line.partition;
        if (r instanceof LineConnectRequest || r instanceof LineCreatePersistentCallRequest)
        {
            boolean persistent = r instanceof LineCreatePersistentCallRequest;
            String to = persistent ? ((LineCreatePersistentCallRequest) r).to : ((LineConnectRequest) r).destination;
            String[] t = to == null || to.length() == 0 ? null
                : lookup(to, persistent ? ((LineCreatePersistentCallRequest) r).toPartition : ((LineConnectRequest) r).partition);
            if (t == null && to != null && to.length() > 0)
                throw new Refused(NO_SUCH_NUMBER, "number " + to + " is not in the directory");
            Leg a = leg(newCall(field(r, "globalCallID")), dn, partition, false, t == null ? DIALTONE : DIALING);
            a.ctiCallType = persistent ? PERSISTENT : 0;
            a.calling = dn;
            a.callingPartition = partition;
            if (persistent)
                s.send(new LineCreatePersistentCallResponse(seq));
            else
                s.send(new LineConnectResponse(seq, CM, a.id));
            if (t != null)
            {
                a.called = t[0];
                a.calledPartition = t[1];
            }
            send(a, newCallEvent(a));
            if (t != null)
                offer(a, t);
        }
        else if (r instanceof LineStartAnnouncementRequest)
        {
            Leg a = leg(newCall(field(r, "globalCallID")), dn, partition, false, CONNECTED);
            a.ctiCallType = ANNOUNCEMENT;
            a.calling = dn;
            a.callingPartition = partition;
            s.send(new LineStartAnnouncementResponse(seq));
            send(a, newCallEvent(a));
            CallAnnouncementStartedEvent e = new CallAnnouncementStartedEvent();
            e.announcementID = ((LineStartAnnouncementRequest) r).audio;
            send(a, e);
        }
        else if (r instanceof LineStartMonitorRequest)
        {
            LineStartMonitorRequest m = (LineStartMonitorRequest) r;
            Leg target = null;
            for (Enumeration e = legs.elements(); e.hasMoreElements();)
            {
                Leg l = (Leg) e.nextElement();
                if (l.dn.equals(m.source) && l.state == CONNECTED && (m.partition == null || m.partition.length() == 0 || m.partition.equals(l.partition)))
                    target = l;
            }
            if (target == null)
                throw new Refused(NO_SUCH_CALL, "no connected call on " + m.source + " to monitor");
            Leg a = leg(newCall(m.globalCallID), dn, partition, false, CONNECTED);
            a.monitored = target;
            a.calling = dn;
            a.callingPartition = partition;
            a.called = target.dn;
            a.calledPartition = target.partition;
            s.send(new LineStartMonitorResponse(seq));
            send(a, newCallEvent(a));
            CallMonitoringStartedEvent e = new CallMonitoringStartedEvent();
            e.monitorMode = m.recType;
            send(a, e);
            send(a, attributeInfo(m.recType == 2 ? 5 : 2, target, seq));
            send(target, attributeInfo(m.recType == 2 ? 4 : 1, a, seq));
        }
        else if (r instanceof LineUnParkRequest)
        {
            String parkDN = ((LineUnParkRequest) r).source;
            Call c = null;
            for (Enumeration e = legs.elements(); e.hasMoreElements();)
            {
                Leg l = (Leg) e.nextElement();
                if (parkDN != null && parkDN.equals(l.call.parkDN))
                    c = l.call;
            }
            if (c == null)
                throw new Refused(INVALID_STATE, "no call is parked at " + parkDN);
            s.send(new LineUnParkResponse(seq));
            Leg at = null;
            for (Enumeration e = c.legs.elements(); e.hasMoreElements();)
            {
                Leg l = (Leg) e.nextElement();
                if (l.dn.equals(c.parkDN))
                    at = l;
            }
            join(c, far(at), dn, partition, CONNECTED, at.dn, UNPARK);
            unparked(c);
            idle(at);
        }
        else
        {
            String from = ((LinePickupRequest) r).source;
            Leg ringing = null;
            for (Enumeration e = legs.elements(); e.hasMoreElements();)
            {
                Leg l = (Leg) e.nextElement();
                if (l.dn.equals(from) && (l.state == OFFERING || l.state == ACCEPTED))
                    ringing = l;
            }
            if (ringing == null)
                throw new Refused(NO_SUCH_CALL, "no call rings on " + from);
            s.send(new LinePickupResponse(seq, CM, ringing.call.gcid));
            join(ringing.call, far(ringing), dn, partition, CONNECTED, ringing.dn, PICKUP);
            idle(ringing);
            connect(ringing.call);
        }
    }

    /** The requests on a call leg. */
    private void call(CtiSession s, LineModel.Open o, CallRequest r) throws IOException, Refused
    {
        int seq = r.sequenceNumber;
        Leg l = (Leg) legs.get(Integer.valueOf(r.callLegID));
        if (l == null || r.callCallManagerID != CM || !l.dn.equals(o.line.dn) || !l.partition.equals(o.line.partition))
            throw new Refused(NO_SUCH_CALL, "no call " + r.callCallManagerID + "/" + r.callLegID + " on the line");
        if (r instanceof CallDialRequest)
        {
            String[] t = lookup(((CallDialRequest) r).destination, null);
            if (l.state != DIALTONE)
                throw new Refused(INVALID_STATE, "state " + l.state + ": no dial tone");
            if (t == null)
                throw new Refused(NO_SUCH_NUMBER, "number " + ((CallDialRequest) r).destination + " is not in the directory");
            s.send(new CallDialResponse(seq));
            l.called = t[0];
            l.calledPartition = t[1];
            partyInfo(l, false, true);
            state(l, DIALING);
            offer(l, t);
        }
        else if (r instanceof CallAcceptRequest)
        {
            if (l.state != OFFERING)
                throw new Refused(INVALID_STATE, "state " + l.state + ": not offered");
            s.send(new CallAcceptResponse(seq));
            state(l, ACCEPTED);
        }
        else if (r instanceof CallAnswerRequest || r instanceof CallIntercomTalkbackRequest)
        {
            if (l.state != OFFERING && l.state != ACCEPTED)
                throw new Refused(INVALID_STATE, "state " + l.state + ": nothing to answer");
            s.send(r instanceof CallAnswerRequest ? (Message) new CallAnswerResponse(seq) : new CallIntercomTalkbackResponse(seq));
            state(l, CONNECTED);
            connect(l.call);
        }
        else if (r instanceof CallDisconnectRequest || r instanceof LineDisconnectPersistentCallRequest)
        {
            if (r instanceof LineDisconnectPersistentCallRequest && l.ctiCallType != PERSISTENT)
                throw new Refused(INVALID_STATE, "not a persistent call");
            s.send(r instanceof CallDisconnectRequest ? (Message) new CallDisconnectResponse(seq)
                : new LineDisconnectPersistentCallResponse(seq));
            drop(l);
        }
        else if (r instanceof CallStopAnnouncementRequest)
        {
            if (l.ctiCallType != ANNOUNCEMENT)
                throw new Refused(INVALID_STATE, "no announcement on the call");
            s.send(new CallStopAnnouncementResponse(seq));
            CallAnnouncementEndedEvent e = new CallAnnouncementEndedEvent();
            e.success = true;
            send(l, e);
            drop(l);
        }
        else if (r instanceof CallHoldRequest || r instanceof CallRetrieveRequest)
        {
            boolean hold = r instanceof CallHoldRequest;
            if (l.state != (hold ? CONNECTED : HELD))
                throw new Refused(INVALID_STATE, "state " + l.state + (hold ? ": not connected" : ": not held"));
            s.send(hold ? (Message) new CallHoldResponse(seq) : new CallRetrieveResponse(seq));
            state(l, hold ? HELD : CONNECTED);
        }
        else if (r instanceof CallSetupTransferRequest || r instanceof CallSetupConferenceRequest)
        {
            String[] t = lookup((String) get(r, "destination"), (String) get(r, "destinationPartition"));
            if (l.state != CONNECTED && l.state != HELD)
                throw new Refused(INVALID_STATE, "state " + l.state + ": no call to consult from");
            if (t == null)
                throw new Refused(NO_SUCH_NUMBER, "number " + get(r, "destination") + " is not in the directory");
            s.send(r instanceof CallSetupTransferRequest ? (Message) new CallSetupTransferResponse(seq, l.dn, l.partition)
                : new CallSetupConferenceResponse(seq, l.dn, l.partition));
            if (l.state == CONNECTED)
                state(l, HELD);
            Leg c = leg(newCall(field(r, "globalCallID")), l.dn, l.partition, false, DIALING);
            c.calling = l.dn;
            c.callingPartition = l.partition;
            c.called = t[0];
            c.calledPartition = t[1];
            send(c, newCallEvent(c));
            offer(c, t);
        }
        else if (r instanceof CallCompleteTransferRequest || r instanceof CallDirectTransferRequest
            || r instanceof CallCompleteConferenceRequest || r instanceof CallJoinRequest)
        {
            Vector others = new Vector();
            if (r instanceof CallDirectTransferRequest)
                others.addElement(legs.get(Integer.valueOf(((CallDirectTransferRequest) r).otherCall.callLegID)));
            else if (r instanceof CallJoinRequest)
                for (int i = 0; i < ((CallJoinRequest) r).otherCalls.length; i++)
                    others.addElement(legs.get(Integer.valueOf(((CallJoinRequest) r).otherCalls[i].callLegID)));
            else
                others.addElement(legs.get(Integer.valueOf(field(r, "otherCallLegID"))));
            for (int i = 0; i < others.size(); i++)
            {
                Leg x = (Leg) others.elementAt(i);
                if (x == null || x == l || !x.dn.equals(l.dn) || x.call == l.call)
                    throw new Refused(NO_SUCH_CALL, "no other call on the line to join");
            }
            boolean transfer = r instanceof CallCompleteTransferRequest || r instanceof CallDirectTransferRequest;
            s.send(r instanceof CallCompleteTransferRequest ? new CallCompleteTransferResponse(seq)
                : r instanceof CallDirectTransferRequest ? new CallDirectTransferResponse(seq)
                : r instanceof CallCompleteConferenceRequest ? (Message) new CallCompleteConferenceResponse(seq) : new CallJoinResponse(seq));
            Vector moved = new Vector();
            for (int i = 0; i < others.size(); i++)
            {
                Leg x = (Leg) others.elementAt(i);
                Call gone = x.call;
                for (Enumeration e = ((Vector) gone.legs.clone()).elements(); e.hasMoreElements();)
                {
                    Leg m = (Leg) e.nextElement();
                    if (m == x)
                        continue;
                    move(m, l.call, transfer ? TRANSFER : CONFERENCE);
                    moved.addElement(m);
                }
            }
            if (transfer)
            {
                idle(l);
                for (int i = 0; i < others.size(); i++)
                    idle((Leg) others.elementAt(i));
                if (l.call.legs.size() < 2)
                    end(l.call);
                else
                    for (Enumeration e = l.call.legs.elements(); e.hasMoreElements();)
                    {
                        Leg m = (Leg) e.nextElement();
                        farParty(m, far(m));
                    }
                return;
            }
            if (l.state == HELD)
                state(l, CONNECTED);
            for (Enumeration e = l.call.legs.elements(); e.hasMoreElements();)
            {
                Leg m = (Leg) e.nextElement();
                conference(m, PARTY_ADDED, moved.isEmpty() ? null : (Leg) moved.lastElement(), l, m == l ? others : null);
            }
            for (int i = 0; i < others.size(); i++)
                idle((Leg) others.elementAt(i));
        }
        else if (r instanceof CallBlindConferenceRequest)
        {
            CallBlindConferenceRequest b = (CallBlindConferenceRequest) r;
            String[] t = lookup(b.destination, b.destinationPartition);
            if (l.state != CONNECTED)
                throw new Refused(INVALID_STATE, "state " + l.state + ": not connected");
            if (t == null)
                throw new Refused(NO_SUCH_NUMBER, "number " + b.destination + " is not in the directory");
            s.send(new CallBlindConferenceResponse(seq));
            Leg added = offer(l, t);
            for (Enumeration e = l.call.legs.elements(); e.hasMoreElements();)
                conference((Leg) e.nextElement(), PARTY_ADDED, added, l, null);
        }
        else if (r instanceof CallConferenceDropPartyRequest)
        {
            Leg p = (Leg) legs.get(Integer.valueOf(((CallConferenceDropPartyRequest) r).partyCallLegID));
            if (p == null || p.call != l.call || l.call.legs.size() < 3)
                throw new Refused(NO_SUCH_CALL, "no such party in the conference");
            s.send(new CallConferenceDropPartyResponse(seq));
            l.call.legs.removeElement(p);
            for (Enumeration e = l.call.legs.elements(); e.hasMoreElements();)
                conference((Leg) e.nextElement(), PARTY_DROPPED, p, l, null);
            l.call.legs.addElement(p);
            idle(p);
        }
        else if (r instanceof CallRedirectRequest)
        {
            CallRedirectRequest d = (CallRedirectRequest) r;
            String[] t = lookup(d.destination, d.partition);
            if (l.state != OFFERING && l.state != ACCEPTED && l.state != CONNECTED || far(l) == null)
                throw new Refused(INVALID_STATE, "state " + l.state + ": nothing to redirect");
            if (t == null)
                throw new Refused(NO_SUCH_NUMBER, "number " + d.destination + " is not in the directory");
            s.send(new CallRedirectResponse(seq));
            send(join(l.call, far(l), t[0], t[1], OFFERING, l.dn, 0), new RingEvent());
            idle(l);
        }
        else if (r instanceof CallParkRequest)
        {
            if (l.state != CONNECTED || far(l) == null)
                throw new Refused(INVALID_STATE, "state " + l.state + ": not connected");
            String[] p = null;
            for (int i = 0; i < server.parkDNs.size() && p == null; i++)
            {
                p = (String[]) server.parkDNs.elementAt(i);
                for (Enumeration e = legs.elements(); p != null && e.hasMoreElements();)
                    if (p[0].equals(((Leg) e.nextElement()).call.parkDN))
                        p = null;
            }
            if (p == null)
                throw new Refused(NO_PARK_DN, "every park number is taken");
            String parkPartition = p[1];
            s.send(new CallParkResponse(seq, p[0]));
            l.call.parkDN = p[0];
            l.call.parkPartition = parkPartition;
            l.call.parkerDN = l.dn;
            l.call.parkerPartition = l.partition;
            state(join(l.call, far(l), p[0], parkPartition, OFFERING, l.dn, 0), HELD);
            idle(l);
            server.lines.parkStatus(CM, l.call.gcid, 1, p[0], parkPartition, l.dn, l.partition);
        }
        else if (r instanceof CallPlayDtmfRequest)
        {
            if (l.state != CONNECTED)
                throw new Refused(INVALID_STATE, "state " + l.state + ": not connected");
            s.send(new CallPlayDtmfResponse(seq));
            CallPlayDTMFCompleteEvent done = new CallPlayDTMFCompleteEvent();
            done.sequenceNumber = seq;
            send(l, done);
            int[] digits = ((CallPlayDtmfRequest) r).digits;
            for (Enumeration e = l.call.legs.elements(); e.hasMoreElements();)
            {
                Leg m = (Leg) e.nextElement();
                for (int i = 0; m != l && m.state == CONNECTED && i < digits.length; i++)
                {
                    DtmfEvent d = new DtmfEvent();
                    d.digit = digits[i];
                    send(m, d);
                }
            }
        }
        else if (r instanceof CallPlayToneRequest)
        {
            if (l.state != CONNECTED)
                throw new Refused(INVALID_STATE, "state " + l.state + ": not connected");
            s.send(new CallPlayToneResponse(seq));
            ToneChangedEvent t = new ToneChangedEvent();
            t.tone = ((CallPlayToneRequest) r).tone;
            send(l, t);
        }
        else if (r instanceof CallRecordingStartRequest || r instanceof CallStopRecordingRequest)
        {
            boolean start = r instanceof CallRecordingStartRequest;
            if (l.state != CONNECTED || l.recording == start)
                throw new Refused(INVALID_STATE, "state " + l.state + (start ? ": not connected or already recorded" : ": not recorded"));
            s.send(start ? (Message) new CallRecordingStartResponse(seq) : new CallStopRecordingResponse(seq));
            l.recording = start;
            if (start)
            {
                send(l, new CallRecordingStartedEvent());
                send(l, attributeInfo(3, l, seq));
            }
            else
                send(l, new CallRecordingEndedEvent());
        }
        else if (r instanceof CallStartSendMediaToBIBRequest || r instanceof CallStopSendMediaToBIBRequest)
        {
            boolean start = r instanceof CallStartSendMediaToBIBRequest;
            if (l.state != CONNECTED || l.bib == start)
                throw new Refused(INVALID_STATE, "state " + l.state + (start ? ": not connected or already sending" : ": not sending"));
            s.send(start ? (Message) new CallStartSendMediaToBIBResponse(seq) : new CallStopSendMediaToBIBResponse(seq));
            l.bib = start;
            if (start)
                send(l, new CallSendMediaToBIBStartedEvent());
            else
            {
                CallSendMediaToBIBEndedEvent e = new CallSendMediaToBIBEndedEvent();
                e.successful = true;
                send(l, e);
            }
        }
        else if (r instanceof LineCallMonitorUpdateRequest)
        {
            LineCallMonitorUpdateRequest m = (LineCallMonitorUpdateRequest) r;
            if (l.monitored == null)
                throw new Refused(INVALID_STATE, "the call monitors nothing");
            s.send(new LineCallMonitorUpdateResponse(seq));
            CallMonitorUpdatedEvent e = new CallMonitorUpdatedEvent();
            e.activeMonitorMode = m.monitorMode;
            e.activeToneDirection = m.toneDirection;
            send(l, e);
            send(l.monitored, e);
        }
        else if (r instanceof CallGetInfoRequest)
        {
            CallGetInfoResponse i = new CallGetInfoResponse(seq);
            parties(i, l);
            i.farEndpointType = far(l) == null ? 0 : 1;
            i.origin = l.incoming ? 2 : 1;
            i.mediaDeviceName = "";
            s.send(i);
        }
        else
            s.send(new FailureResponse(seq, CtiSession.NOT_SUPPORTED, r.getClass().getName() + " is not supported by the stand-in"));
    }

    private static Object get(Object o, String name)
    {
        try
        {
            return o.getClass().getField(name).get(o);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(name + " of " + o);
        }
    }

    /** A DN of the directory or a park DN: {dn, partition}, or null. */
    private String[] lookup(String dn, String partition)
    {
        boolean any = partition == null || partition.length() == 0;
        for (Enumeration e = server.devices.elements(); e.hasMoreElements();)
        {
            CtiServerStandIn.Device d = (CtiServerStandIn.Device) e.nextElement();
            for (int i = 0; i < d.dns.length; i++)
                if (d.dns[i].equals(dn) && (any || d.partitions[i].equals(partition)))
                    return new String[] {dn, d.partitions[i]};
        }
        for (int i = 0; i < server.parkDNs.size(); i++)
        {
            String[] p = (String[]) server.parkDNs.elementAt(i);
            if (p[0].equals(dn))
                return p;
        }
        return null;
    }

    private Call newCall(int gcid)
    {
        Call c = new Call();
        c.gcid = gcid != 0 ? gcid : server.allocateGlobalCallID();
        return c;
    }

    private Leg leg(Call c, String dn, String partition, boolean incoming, int state)
    {
        Leg l = new Leg();
        l.id = nextLeg++;
        l.call = c;
        l.dn = dn;
        l.partition = partition;
        l.incoming = incoming;
        l.state = state;
        c.legs.addElement(l);
        legs.put(Integer.valueOf(l.id), l);
        return l;
    }

    /** The first other leg of the call. */
    private static Leg far(Leg l)
    {
        for (Enumeration e = l.call.legs.elements(); e.hasMoreElements();)
        {
            Leg m = (Leg) e.nextElement();
            if (m != l)
                return m;
        }
        return null;
    }

    /**
     * A new leg of the call on a DN, with the given leg as its far party; its line hears of it. With a reason (pickup,
     * unpark) the leg starts in a call of its own and then moves into the call.
     */
    private Leg join(Call c, Leg from, String dn, String partition, int state, String redirectedFrom, int reason) throws IOException
    {
        Leg n = leg(reason == 0 ? c : newCall(0), dn, partition, true, state);
        n.originalCalled = n.lastRedirecting = redirectedFrom;
        n.calling = from.dn;
        n.callingPartition = from.partition;
        n.called = dn;
        n.calledPartition = partition;
        send(n, newCallEvent(n));
        if (reason != 0)
            move(n, c, reason);
        farParty(from, n);
        return n;
    }

    /** The leg moves into another call: its call info takes the feature's reason, then its global call ID changes. */
    private void move(Leg m, Call to, int reason) throws IOException
    {
        m.call.legs.removeElement(m);
        m.call = to;
        to.legs.addElement(m);
        m.reason = reason;
        partyInfo(m, false, false);
        GlobalCallHandleChangedEvent g = new GlobalCallHandleChangedEvent();
        g.newGlobalCallManagerID = CM;
        g.newGlobalCallID = to.gcid;
        send(m, g);
    }

    /** The call is offered at the DN: it rings there, the calling leg hears ringback. */
    private Leg offer(Leg a, String[] t) throws IOException
    {
        Leg b = leg(a.call, t[0], t[1], true, OFFERING);
        b.calling = a.dn;
        b.callingPartition = a.partition;
        b.called = t[0];
        b.calledPartition = t[1];
        send(b, newCallEvent(b));
        send(b, new RingEvent());
        if (a.state == DIALING)
        {
            state(a, PROCEEDING);
            state(a, RINGBACK);
        }
        return b;
    }

    /** Every leg that waits for the far end is connected. */
    private void connect(Call c) throws IOException
    {
        for (Enumeration e = ((Vector) c.legs.clone()).elements(); e.hasMoreElements();)
        {
            Leg m = (Leg) e.nextElement();
            if (m.state == RINGBACK || m.state == PROCEEDING)
                state(m, CONNECTED);
        }
    }

    /** The leg sees another far party. */
    private void farParty(Leg l, Leg far) throws IOException
    {
        if (l.incoming)
        {
            l.calling = far.dn;
            l.callingPartition = far.partition;
        }
        else
        {
            l.lastRedirecting = l.called;
            l.called = far.dn;
            l.calledPartition = far.partition;
        }
        partyInfo(l, l.incoming, !l.incoming);
    }

    /** The leg hangs up; a call left with fewer than two legs ends. */
    private void drop(Leg l) throws IOException
    {
        Call c = l.call;
        idle(l);
        if (c.legs.size() == 1)
        {
            Leg last = (Leg) c.legs.elementAt(0);
            unparked(c);
            idle(last);
        }
        else if (c.legs.size() > 1)
            for (Enumeration e = c.legs.elements(); e.hasMoreElements();)
                conference((Leg) e.nextElement(), PARTY_DROPPED, l, null, null);
    }

    /** A parked call leaves its park DN: the line model tells the park DN's monitors and the parker's lines. */
    private void unparked(Call c)
    {
        if (c.parkDN != null)
            server.lines.parkStatus(CM, c.gcid, 2, c.parkDN, c.parkPartition, c.parkerDN, c.parkerPartition);
        c.parkDN = null;
    }

    private void end(Call c) throws IOException
    {
        for (Enumeration e = ((Vector) c.legs.clone()).elements(); e.hasMoreElements();)
            idle((Leg) e.nextElement());
    }

    /** The leg goes idle and leaves its call; a leg that monitored it ends too. */
    private void idle(Leg l) throws IOException
    {
        if (l.state == IDLE)
            return;
        state(l, IDLE);
        l.call.legs.removeElement(l);
        legs.remove(Integer.valueOf(l.id));
        for (Enumeration e = ((Hashtable) legs.clone()).elements(); e.hasMoreElements();)
        {
            Leg m = (Leg) e.nextElement();
            if (m.monitored == l)
                idle(m);
        }
    }

    private void state(Leg l, int state) throws IOException
    {
        l.state = state;
        CallStateChangedEvent_V2 e = new CallStateChangedEvent_V2();
        e.state = state;
        e.overallCallSecurityStatus = 1;
        e.mediaDeviceName = "";
        send(l, e);
    }

    private void partyInfo(Leg l, boolean callingChanged, boolean calledChanged) throws IOException
    {
        CallPartyInfoChangedEvent e = new CallPartyInfoChangedEvent();
        parties(e, l);
        e.callingPartyChanged = callingChanged;
        e.calledPartyChanged = calledChanged;
        e.farEndPointType = 1;
        e.currentCallingPartyDeviceName = device(l.calling);
        e.currentCalledPartyDeviceName = device(l.called);
        send(l, e);
    }

    private NewCallEvent newCallEvent(Leg l)
    {
        NewCallEvent e = new NewCallEvent();
        parties(e, l);
        e.globalCallManagerID = CM;
        e.globalCallID = l.call.gcid;
        e.state = l.state;
        e.origin = l.incoming ? 2 : 1;
        e.ctiCallType = l.ctiCallType;
        // As in state(), the security status is fixed at 1 here rather than taken from the call as
        // a real server would.
        e.overallCallSecurityStatus = 1;
        e.farEndpointType = l.called == null ? 0 : 1;
        e.currentCallingPartyDeviceName = device(l.calling);
        e.currentCalledPartyDeviceName = device(l.called);
        e.mediaDeviceName = "";
        return e;
    }

    /** The party fields that NewCallEvent, CallPartyInfoChangedEvent and CallGetInfoResponse share. */
    private void parties(Object m, Leg l)
    {
        Object[][] f = {{"callingParty", l.calling}, {"unModifiedCallingParty", l.calling}, {"calledParty", l.called},
            {"unModifiedCalledParty", l.called}, {"originalCalledParty", l.originalCalled}, {"lastRedirectingParty", l.lastRedirecting},
            {"callingPartyName", name(l.calling)}, {"calledPartyName", name(l.called)},
            {"callingPartyDNInfo", dnInfo(l.callingPartition)}, {"calledPartyDNInfo", dnInfo(l.calledPartition)},
            {"originalCalledPartyDNInfo", dnInfo(null)}, {"lastRedirectingPartyDNInfo", dnInfo(null)},
            {"farEndpointCallManagerID", Integer.valueOf(CM)}, {"reason", Integer.valueOf(l.reason)}};
        try
        {
            for (int i = 0; i < f.length; i++)
                m.getClass().getField((String) f[i][0]).set(m, f[i][1]);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static PartyDNInfo dnInfo(String partition)
    {
        PartyDNInfo d = new PartyDNInfo();
        d.partition = partition;
        return d;
    }

    /** The device with a DN, or null for a park DN or no DN. */
    private String device(String dn)
    {
        for (Enumeration e = server.devices.elements(); dn != null && e.hasMoreElements();)
        {
            CtiServerStandIn.Device d = (CtiServerStandIn.Device) e.nextElement();
            for (int i = 0; i < d.dns.length; i++)
                if (d.dns[i].equals(dn))
                    return d.name;
        }
        return null;
    }

    private String name(String dn)
    {
        if (dn == null)
            return null;
        String d = device(dn);
        return d != null ? d : "Park Number:" + dn;
    }

    private ParticipantInfo participant(Leg l)
    {
        if (l == null)
            return null;
        ParticipantInfo p = new ParticipantInfo();
        p.participantNumber = p.unModifiedParticipantNumber = l.dn;
        p.participantName = name(l.dn);
        p.unModifiedPaticipantUnicodeDisplayName = new UnicodeName(p.participantName);
        p.endpointType = 1;
        p.state = l.state;
        p.participantDNInfo = dnInfo(l.partition);
        p.callManagerID = CM;
        p.callLegID = l.id;
        return p;
    }

    /** Tells one leg of the conference who joined or left, and who else is in it. */
    private void conference(Leg to, int change, Leg changed, Leg controller, Vector idle) throws IOException
    {
        CallConferenceStateChangedEvent e = new CallConferenceStateChangedEvent();
        e.globalCallManagerID = CM;
        e.globalCallID = to.call.gcid;
        e.conferenceStateChangedID = change;
        e.changedParticipantInfo = participant(changed);
        e.controllerParticipantInfo = participant(controller);
        e.otherParticipantsInfo = new ParticipantInfo[to.call.legs.size() - 1];
        int n = 0;
        for (Enumeration en = to.call.legs.elements(); en.hasMoreElements();)
        {
            Leg m = (Leg) en.nextElement();
            if (m != to)
                e.otherParticipantsInfo[n++] = participant(m);
        }
        if (idle != null)
        {
            e.idleCalls = new CallLegID[idle.size()];
            for (int i = 0; i < idle.size(); i++)
            {
                e.idleCalls[i] = new CallLegID();
                e.idleCalls[i].callManagerID = CM;
                e.idleCalls[i].callLegID = ((Leg) idle.elementAt(i)).id;
            }
        }
        send(to, e);
    }

    /** Types 1/4: the monitoring party, 2/5: the monitored party, 3: the recorder. */
    private CallAttributeInfoEvent attributeInfo(int type, Leg about, int transaction)
    {
        CallAttributeInfoEvent e = new CallAttributeInfoEvent();
        e.callAttributeType = type;
        e.number = type == 3 ? "recorder" : about.dn;
        e.partition = type == 3 ? "" : about.partition;
        e.deviceName = type == 3 ? "StandInRecorder" : device(about.dn);
        e.callID = about.id;
        e.transactionID = transaction;
        return e;
    }

    /** Tells the line model the calls on the leg's DN (held and the others), for the line's getInfo. */
    private void count(Leg l)
    {
        int held = 0;
        Vector ids = new Vector();
        for (Enumeration e = legs.elements(); e.hasMoreElements();)
        {
            Leg m = (Leg) e.nextElement();
            if (m.dn.equals(l.dn) && m.partition.equals(l.partition) && m.state != IDLE)
            {
                held += m.state == HELD ? 1 : 0;
                ids.addElement(new int[] {CM, m.call.gcid});
            }
        }
        server.lines.callsChanged(l.dn, l.partition, ids.size() - held, held, 0, (int[][]) ids.toArray(new int[0][]));
    }

    /** Sends a call event of the leg to every session that has its line open. */
    private void send(Leg l, LineEvent e) throws IOException
    {
        if (e instanceof NewCallEvent || e instanceof CallStateChangedEvent_V2)
            count(l);
        if (e instanceof CallEvent)
        {
            ((CallEvent) e).callCallManagerID = CM;
            ((CallEvent) e).callLegID = l.id;
        }
        else
        {
            ((NewCallEvent) e).callCallManagerID = CM;
            ((NewCallEvent) e).callLegID = l.id;
        }
        for (Enumeration en = server.lines.opens(l.dn, l.partition).elements(); en.hasMoreElements();)
        {
            LineModel.Open o = (LineModel.Open) en.nextElement();
            if (o.filter != null && (e instanceof RingEvent && !o.filter.ring || e instanceof DtmfEvent && !o.filter.dtmf))
                continue;
            LineModel.send(o, e);
        }
    }
}
