package standin.cti;

import com.cisco.cti.protocol.*;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stands in for the CTI server's lines (part of the stand-in in CtiServerStandIn): each directory
 * number's settings from the data file, its forwarding, message waiting, ringer, auto-accept
 * status and intercom target, and which sessions have it open. It answers the line requests and
 * sends the line events that follow from a change to every session that has the line open.
 */
public class LineModel
{
    static final int LINE_NOT_OPEN = -1932787707;
    static final int INVALID_FORWARD_DESTINATION = -1932787598;
    static final int LINE_RESTRICTED = -1932787472;

    /** A directory number: its settings (kept across sessions) and the open lines on it. */
    static final class Line
    {
        String dn;
        String partition;
        String display = "";
        String label = "";
        int maxCalls = 2;
        int busyTrigger = 1;
        String vmPilot = "";
        String pickupGroupNumber = "";
        String pickupGroupPartition = "";
        int autoAnswer;
        int recording;
        boolean restricted;
        boolean intercom;
        String defaultIntercomTarget = "";
        String intercomTarget = "";
        String intercomLabel = "";
        CallForwardInfo[] forwarding = {forward(0, "")};
        boolean messageWaiting;
        int ringer;
        int autoAccept;
        int parked;
        int active;
        int held;
        int holdPending;
        int[][] globalCallIDs = new int[0][];
    }

    /** A line as one session has it open. */
    static final class Open
    {
        CtiSession session;
        int lineCallManagerID = 1;
        int lineID;
        String deviceName;
        Line line;
        LineEventFilter filter;
    }

    private final CtiServerStandIn server;
    private final Hashtable lines = new Hashtable();
    private final Vector opens = new Vector();
    private int nextLineID = 1;

    LineModel(CtiServerStandIn server)
    {
        this.server = server;
    }

    static CallForwardInfo forward(int type, String destination)
    {
        CallForwardInfo f = new CallForwardInfo();
        f.forwardType = type;
        f.forwardDestination = destination;
        return f;
    }

    /** The line of a DN, made with default settings when the data file has none for it. */
    synchronized Line line(String dn, String partition)
    {
        Line l = (Line) lines.get(dn + "@" + partition);
        if (l == null)
        {
            l = new Line();
            l.dn = dn;
            l.partition = partition;
            lines.put(dn + "@" + partition, l);
        }
        return l;
    }

    /**
     * A data file line "line DN[@PARTITION] KEY=VALUE...": display, label, maxcalls, busytrigger,
     * vmpilot, pickupgroup (DN@PARTITION), autoanswer, recording, restricted, intercom (the default
     * target); "_" in a value stands for a space.
     */
    void load(StringTokenizer t)
    {
        String[] p = t.nextToken().split("@", 2);
        Line l = line(p[0], p.length > 1 ? p[1] : "");
        while (t.hasMoreTokens())
        {
            String[] kv = t.nextToken().split("=", 2);
            String v = kv[1].replace('_', ' ');
            if (kv[0].equals("display"))
                l.display = v;
            else if (kv[0].equals("label"))
                l.label = v;
            else if (kv[0].equals("maxcalls"))
                l.maxCalls = Integer.parseInt(v);
            else if (kv[0].equals("busytrigger"))
                l.busyTrigger = Integer.parseInt(v);
            else if (kv[0].equals("vmpilot"))
                l.vmPilot = v;
            else if (kv[0].equals("pickupgroup"))
            {
                String[] g = v.split("@", 2);
                l.pickupGroupNumber = g[0];
                l.pickupGroupPartition = g.length > 1 ? g[1] : "";
            }
            else if (kv[0].equals("autoanswer"))
                l.autoAnswer = Integer.parseInt(v);
            else if (kv[0].equals("recording"))
                l.recording = Integer.parseInt(v);
            else if (kv[0].equals("restricted"))
                l.restricted = Boolean.parseBoolean(v);
            else if (kv[0].equals("intercom"))
            {
                l.intercom = true;
                l.defaultIntercomTarget = l.intercomTarget = v;
            }
        }
    }

    /** The open line a request names, or null. */
    synchronized Open find(CtiSession s, int lineCallManagerID, int lineID)
    {
        for (Enumeration e = opens.elements(); e.hasMoreElements();)
        {
            Open o = (Open) e.nextElement();
            if (o.session == s && o.lineCallManagerID == lineCallManagerID && o.lineID == lineID)
                return o;
        }
        return null;
    }

    /** The open line a request names by its lineCallManagerID and lineID; null once the session is told it is not open. */
    Open find(CtiSession s, Request r) throws IOException
    {
        Open o = find(s, CallModel.field(r, "lineCallManagerID"), CallModel.field(r, "lineID"));
        if (o == null)
            s.send(new FailureResponse(r.sequenceNumber, LINE_NOT_OPEN, "the line is not open"));
        return o;
    }

    /** Every open line of a DN, in all sessions. */
    synchronized Vector opens(String dn, String partition)
    {
        Vector v = new Vector();
        for (Enumeration e = opens.elements(); e.hasMoreElements();)
        {
            Open o = (Open) e.nextElement();
            if (o.line.dn.equals(dn) && o.line.partition.equals(partition))
                v.addElement(o);
        }
        return v;
    }

    synchronized Vector opens()
    {
        return (Vector) opens.clone();
    }

    /** The session ended: its lines are no longer open. */
    synchronized void sessionClosed(CtiSession s)
    {
        for (Enumeration e = opens().elements(); e.hasMoreElements();)
        {
            Open o = (Open) e.nextElement();
            if (o.session == s)
                opens.removeElement(o);
        }
    }

    boolean answers(Request r)
    {
        return r instanceof LineOpenRequest || r instanceof LineCloseRequest || r instanceof LineChangeEventFilterRequest
            || r instanceof LineGetInfoRequest || r instanceof LineCallForwardSetRequest || r instanceof LineCallForwardGetRequest
            || r instanceof LineSetMessageWaitingRequest || r instanceof LineSetRingerStatusRequest
            || r instanceof LineSetAutoAcceptStatusRequest || r instanceof LineSetIntercomInfoRequest
            || r instanceof LineResetIntercomTargetRequest;
    }

    /** Answers a request that answers() accepts. */
    void handle(CtiSession s, Request r) throws Exception
    {
        int seq = r.sequenceNumber;
        if (r instanceof LineOpenRequest)
        {
            open(s, (LineOpenRequest) r);
            return;
        }
        Open o = find(s, r);
        if (o == null)
            return;
        Line l = o.line;
        if (r instanceof LineCloseRequest)
        {
            synchronized (this)
            {
                opens.removeElement(o);
            }
            s.send(new LineCloseResponse(seq));
            send(o, new LineClosedEvent());
        }
        else if (r instanceof LineChangeEventFilterRequest)
        {
            o.filter = ((LineChangeEventFilterRequest) r).filter;
            s.send(new LineChangeEventFilterResponse(seq));
        }
        else if (r instanceof LineGetInfoRequest)
        {
            LineGetInfoResponse i = new LineGetInfoResponse(seq, l.maxCalls, l.maxCalls, l.active, l.held, l.holdPending, l.parked,
                new int[l.globalCallIDs.length], new int[l.globalCallIDs.length]);
            for (int k = 0; k < l.globalCallIDs.length; k++)
            {
                i.globalCallManagerIDs[k] = l.globalCallIDs[k][0];
                i.globalCallIDs[k] = l.globalCallIDs[k][1];
            }
            s.send(i);
        }
        else if (r instanceof LineCallForwardSetRequest)
        {
            CallForwardInfo[] f = ((LineCallForwardSetRequest) r).forwardInfo;
            for (int k = 0; k < f.length; k++)
                if (f[k].forwardType != 0 && (f[k].forwardDestination == null || f[k].forwardDestination.equals("")
                    || f[k].forwardDestination.equals(l.dn)))
                {
                    s.send(new FailureResponse(seq, INVALID_FORWARD_DESTINATION, "cannot forward " + l.dn + " to \""
                        + f[k].forwardDestination + "\""));
                    return;
                }
            l.forwarding = f.length == 0 || f[0].forwardType == 0 ? new CallForwardInfo[] {forward(0, "")} : f;
            s.send(new LineCallForwardSetResponse(seq));
            for (Enumeration e = opens(l.dn, l.partition).elements(); e.hasMoreElements();)
            {
                Open to = (Open) e.nextElement();
                if (to.filter != null && to.filter.lineForwardAllStatus)
                {
                    LineCallForwardChangedEvent c = new LineCallForwardChangedEvent();
                    c.forwardInfo = l.forwarding;
                    send(to, c);
                }
            }
        }
        else if (r instanceof LineCallForwardGetRequest)
            s.send(new LineCallForwardGetResponse(seq, l.forwarding));
        else if (r instanceof LineSetMessageWaitingRequest)
        {
            LineSetMessageWaitingRequest m = (LineSetMessageWaitingRequest) r;
            Line target = m.message == null || m.message.equals("") ? l : byDN(m.message);
            if (target == null)
            {
                s.send(new FailureResponse(seq, CtiSession.DEVICE_NOT_FOUND, "no line " + m.message));
                return;
            }
            // the client sends 2 for on and 1 for off
            target.messageWaiting = m.messageStatus == 2;
            s.send(new LineSetMessageWaitingResponse(seq));
        }
        else if (r instanceof LineSetRingerStatusRequest)
        {
            l.ringer = ((LineSetRingerStatusRequest) r).ringer;
            s.send(new LineSetRingerStatusResponse(seq));
        }
        else if (r instanceof LineSetAutoAcceptStatusRequest)
        {
            CtiServerStandIn.Device d = (CtiServerStandIn.Device) server.devices.get(o.deviceName);
            if (d == null || (d.type != 72 && d.type != 73))
            {
                s.send(new FailureResponse(seq, CtiSession.NOT_SUPPORTED, "auto-accept is for CTI ports and route points"));
                return;
            }
            l.autoAccept = ((LineSetAutoAcceptStatusRequest) r).autoAcceptStatus;
            s.send(new LineSetAutoAcceptStatusResponse(seq));
            for (Enumeration e = opens(l.dn, l.partition).elements(); e.hasMoreElements();)
            {
                LineAutoAcceptStatusChangedEvent a = new LineAutoAcceptStatusChangedEvent();
                a.autoAcceptStatus = l.autoAccept;
                send((Open) e.nextElement(), a);
            }
        }
        else if (!l.intercom)
            s.send(new FailureResponse(seq, CtiSession.NOT_SUPPORTED, l.dn + " is not an intercom line"));
        else
        {
            if (r instanceof LineSetIntercomInfoRequest)
            {
                LineSetIntercomInfoRequest i = (LineSetIntercomInfoRequest) r;
                l.intercomTarget = i.intercomTargetNumber;
                l.intercomLabel = i.intercomTargetAsciiLabel;
                s.send(new LineSetIntercomInfoResponse(seq));
            }
            else
            {
                l.intercomTarget = l.defaultIntercomTarget;
                l.intercomLabel = "";
                s.send(new LineResetIntercomTargetResponse(seq));
            }
            for (Enumeration e = opens(l.dn, l.partition).elements(); e.hasMoreElements();)
            {
                Open to = (Open) e.nextElement();
                if (to.filter != null && to.filter.intercomInfoChanged)
                    send(to, intercomChanged(l));
            }
        }
    }

    private static LineIntercomInfoChangedEvent intercomChanged(Line l)
    {
        LineIntercomInfoChangedEvent e = new LineIntercomInfoChangedEvent();
        e.intercomTargetNumber = l.intercomTarget;
        e.intercomTargetAsciiLabel = e.intercomTargetUnicodeLabel = l.intercomLabel;
        return e;
    }

    /**
     * Opens a line of a device the session controls, or a park DN; answers with the line's
     * settings and its place on the device (1 for a park DN), then tells the session whether it
     * is in service (its device is registered).
     */
    private void open(CtiSession s, LineOpenRequest r) throws IOException
    {
        CtiServerStandIn.Device d = (CtiServerStandIn.Device) server.devices.get(r.deviceName);
        boolean found = false;
        int instance = 1;
        for (int i = 0; d != null && s.controls(r.deviceName) && i < d.dns.length; i++)
            if (d.dns[i].equals(r.lineName) && d.partitions[i].equals(r.linePartition))
            {
                found = true;
                instance = i + 1;
            }
        for (int i = 0; d == null && i < server.parkDNs.size(); i++)
        {
            String[] p = (String[]) server.parkDNs.elementAt(i);
            found |= p[0].equals(r.lineName) && p[1].equals(r.linePartition);
        }
        if (!found)
        {
            s.send(new FailureResponse(r.sequenceNumber, CtiSession.DEVICE_NOT_FOUND, "no line " + r.lineName + ":"
                + r.linePartition + " on " + r.deviceName));
            return;
        }
        Line l = line(r.lineName, r.linePartition);
        if (l.restricted)
        {
            s.send(new FailureResponse(r.sequenceNumber, LINE_RESTRICTED, r.lineName + " is restricted"));
            return;
        }
        Open o = new Open();
        o.session = s;
        o.deviceName = r.deviceName;
        o.line = l;
        o.filter = r.filter;
        synchronized (this)
        {
            o.lineID = nextLineID++;
            opens.addElement(o);
        }
        s.send(new LineOpenResponse(r.sequenceNumber, o.lineCallManagerID, o.lineID, instance, l.display, l.display, l.label, l.label,
            l.maxCalls, l.busyTrigger, l.vmPilot, l.pickupGroupNumber, l.pickupGroupPartition, l.autoAnswer, l.autoAccept,
            l.intercom, l.defaultIntercomTarget, "", "", l.intercomTarget, l.intercomLabel, l.intercomLabel, l.recording));
        send(o, d == null || d.registered ? (LineEvent) new LineInServiceEvent() : new LineOutOfServiceEvent());
    }

    private synchronized Line byDN(String dn)
    {
        for (Enumeration e = lines.elements(); e.hasMoreElements();)
        {
            Line l = (Line) e.nextElement();
            if (l.dn.equals(dn))
                return l;
        }
        return null;
    }

    /** The device (un)registered: its open lines go in or out of service. */
    void deviceRegistered(CtiServerStandIn.Device d, boolean registered)
    {
        for (Enumeration e = opens().elements(); e.hasMoreElements();)
        {
            Open o = (Open) e.nextElement();
            if (o.deviceName.equals(d.name))
                send(o, registered ? (LineEvent) new LineInServiceEvent() : new LineOutOfServiceEvent());
        }
    }

    /**
     * The call model parked (parkState 1) or unparked (2) a call at a park DN: the park DN's
     * monitors and the parked DN's open lines that want park status hear of it.
     */
    public void parkStatus(int globalCallManagerID, int globalCallID, int parkState, String parkDN, String parkPartition,
        String parkedDN, String parkedPartition)
    {
        Line park = line(parkDN, parkPartition);
        synchronized (this)
        {
            park.parked = Math.max(0, park.parked + (parkState == 1 ? 1 : -1));
        }
        Vector to = opens(parkDN, parkPartition);
        to.addAll(opens(parkedDN, parkedPartition));
        for (Enumeration e = to.elements(); e.hasMoreElements();)
        {
            Open o = (Open) e.nextElement();
            if (o.filter == null || !o.filter.parkStatus)
                continue;
            LineParkStatusEvent p = new LineParkStatusEvent();
            p.globalCallManagerID = globalCallManagerID;
            p.globalCallID = globalCallID;
            p.cause = "";
            p.parkState = parkState;
            p.parkDN = parkDN;
            p.parkPartition = parkPartition;
            p.parkedDN = parkedDN;
            p.parkedPartition = parkedPartition;
            send(o, p);
        }
    }

    /** The call model's count of the calls on a DN, for getInfo; globalCallIDs are {gcm, gcid}. */
    synchronized void callsChanged(String dn, String partition, int active, int held, int holdPending, int[][] globalCallIDs)
    {
        Line l = line(dn, partition);
        l.active = active;
        l.held = held;
        l.holdPending = holdPending;
        l.globalCallIDs = globalCallIDs;
    }

    /** Whether the message waiting indicator of a DN is on. */
    public synchronized boolean messageWaiting(String dn, String partition)
    {
        return line(dn, partition).messageWaiting;
    }

    /** The ringer status last set on a DN. */
    public synchronized int ringer(String dn, String partition)
    {
        return line(dn, partition).ringer;
    }

    /** The event filter of the lines open on a DN, the last opened first; null if none is open. */
    public LineEventFilter filter(String dn, String partition)
    {
        Vector v = opens(dn, partition);
        return v.isEmpty() ? null : ((Open) v.lastElement()).filter;
    }

    /** Sends a line event to one open line; a session that cannot take it is closed. */
    static void send(Open o, LineEvent e)
    {
        e.lineCallManagerID = o.lineCallManagerID;
        e.lineID = o.lineID;
        CtiServerStandIn.send(o.session, e);
    }
}
