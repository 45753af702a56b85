package com.cisco.cti.client.implementation;

import com.cisco.cti.client.CCNCallForwardInformation;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.ICCNDevice;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNLineInfo;
import com.cisco.cti.protocol.CallClosedEvent;
import com.cisco.cti.protocol.CallForwardInfo;
import com.cisco.cti.protocol.LineAutoAcceptStatusChangedEvent;
import com.cisco.cti.protocol.LineCallForwardChangedEvent;
import com.cisco.cti.protocol.LineCallForwardGetRequest;
import com.cisco.cti.protocol.LineCallForwardGetResponse;
import com.cisco.cti.protocol.LineCallForwardSetRequest;
import com.cisco.cti.protocol.LineCallForwardSetResponse;
import com.cisco.cti.protocol.LineChangeEventFilterRequest;
import com.cisco.cti.protocol.LineChangeEventFilterResponse;
import com.cisco.cti.protocol.LineCloseRequest;
import com.cisco.cti.protocol.LineCloseResponse;
import com.cisco.cti.protocol.LineClosedEvent;
import com.cisco.cti.protocol.LineConnectRequest;
import com.cisco.cti.protocol.LineConnectResponse;
import com.cisco.cti.protocol.LineCreatePersistentCallRequest;
import com.cisco.cti.protocol.LineCreatePersistentCallResponse;
import com.cisco.cti.protocol.LineDisconnectPersistentCallRequest;
import com.cisco.cti.protocol.LineDisconnectPersistentCallResponse;
import com.cisco.cti.protocol.LineEvent;
import com.cisco.cti.protocol.LineEventFilter;
import com.cisco.cti.protocol.LineGetInfoRequest;
import com.cisco.cti.protocol.LineGetInfoResponse;
import com.cisco.cti.protocol.LineHuntCallStatusEvent;
import com.cisco.cti.protocol.LineInServiceEvent;
import com.cisco.cti.protocol.LineIntercomInfoChangedEvent;
import com.cisco.cti.protocol.LineOpenRequest;
import com.cisco.cti.protocol.LineOpenResponse;
import com.cisco.cti.protocol.LineOutOfServiceEvent;
import com.cisco.cti.protocol.LineParkStatusEvent;
import com.cisco.cti.protocol.LinePickupRequest;
import com.cisco.cti.protocol.LinePickupResponse;
import com.cisco.cti.protocol.LineResetIntercomTargetRequest;
import com.cisco.cti.protocol.LineResetIntercomTargetResponse;
import com.cisco.cti.protocol.LineSetAutoAcceptStatusRequest;
import com.cisco.cti.protocol.LineSetAutoAcceptStatusResponse;
import com.cisco.cti.protocol.LineSetIntercomInfoRequest;
import com.cisco.cti.protocol.LineSetIntercomInfoResponse;
import com.cisco.cti.protocol.LineSetMessageWaitingRequest;
import com.cisco.cti.protocol.LineSetMessageWaitingResponse;
import com.cisco.cti.protocol.LineSetRingerStatusRequest;
import com.cisco.cti.protocol.LineSetRingerStatusResponse;
import com.cisco.cti.protocol.LineStartAnnouncementRequest;
import com.cisco.cti.protocol.LineStartAnnouncementResponse;
import com.cisco.cti.protocol.LineStartMonitorRequest;
import com.cisco.cti.protocol.LineStartMonitorResponse;
import com.cisco.cti.protocol.LineUnParkRequest;
import com.cisco.cti.protocol.LineUnParkResponse;
import com.cisco.cti.protocol.NewCallEvent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A line (directory number and partition) of a device, with its calls. Each line operation is a
 * request to the server on the line's handle; the server's line events change the line's state
 * and go on to the observer given to Open.
 */
final class Line implements ICCNLine, CallOwner
{
    /** Result of a request on a line that is not open. */
    static final int LINE_NOT_OPEN = -1932787707;
    /** Result of opening a line the application may not control (the provider's restriction reason). */
    static final int LINE_RESTRICTED = -1932787472;

    private final Provider provider;
    private final Device device;
    private final String name;
    private final String partition;
    private boolean restricted;
    /**
     * Keeps the value given at construction. setIsRestricted changes only restricted, and Open
     * checks only restricted.
     */
    private boolean lineRestricted;
    /**
     * Cleared by disableReOpen. Once it is false, ReOpen never opens the line again.
     */
    private boolean reOpenEnabled = true;
    /**
     * Null until the first successful Open. A close does not clear it.
     */
    private LineHandle handle;
    private ICCNLineEvents events;
    private boolean open;
    private String vmPilotDN;
    /** 1 in service, 2 out of service, 0 closed or never opened. */
    private int state;
    private int instance;
    private String displayName;
    private String unicodeDisplayName;
    private String asciiLabel;
    private String unicodeLabel;
    private int maxCalls;
    private int busyTrigger;
    private String pickupGroupNumber;
    private String pickupGroupPartition;
    private int autoAnswerStatus;
    private int autoAcceptStatus;
    private boolean intercom;
    private String defaultIntercomTargetNumber;
    private String defaultIntercomTargetAsciiLabel;
    private String defaultIntercomTargetUnicodeLabel;
    private String intercomTargetNumber;
    private String intercomTargetAsciiLabel;
    private String intercomTargetUnicodeLabel;
    private int recordingConfig;
    /**
     * Each call is its own key. Enumerations work on clones, so the table may change while they
     * are read.
     */
    private final Hashtable calls = new Hashtable();

    Line(Provider provider, Device device, String name, String partition, boolean restricted, boolean parkDN)
    {
        this.provider = provider;
        this.device = device;
        this.name = name;
        this.partition = partition;
        this.restricted = restricted;
        this.lineRestricted = restricted;
    }

    public String toString()
    {
        return "Line[" + name + ":" + partition + "]";
    }

    final LineHandle getHandle()
    {
        return handle;
    }

    final ICCNLineEvents getLineEvents()
    {
        return events;
    }

    /** Events the server sends for this line. */
    final void handleEvent(LineEvent event)
    {
        // New calls and hunt status are call events. Every other event is about the line itself.
        if (event instanceof NewCallEvent)
            newCall((NewCallEvent) event);
        else if (event instanceof LineHuntCallStatusEvent)
            huntCallStatus((LineHuntCallStatusEvent) event);
        else
            lineEvent(event);
    }

    /** A call on this line went idle. */
    final void callWentIdle()
    {
    }

    final Call getLineCall(int callManagerID, int callLegID)
    {
        // A linear scan matching call manager ID and leg ID. It returns null when the line holds
        // no such call.
        for (Enumeration e = calls.elements(); e.hasMoreElements();)
        {
            final Call call = (Call) e.nextElement();
            if (call.getCallID().callManagerID == callManagerID && call.getCallID().callLegID == callLegID)
                return call;
        }
        return null;
    }

    final void disconnectPersistentCall(int callManagerID, int callLegID) throws CCNException
    {
        // handle() is evaluated first among the arguments, so a line never opened throws
        // LINE_NOT_OPEN before handle.lineID is read. The same order holds in every request below.
        provider.receiveResponse(provider.sendRequest(new LineDisconnectPersistentCallRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID,
            callManagerID, callLegID)), LineDisconnectPersistentCallResponse.class);
    }

    /** The line is gone: its calls are closed as if the server had closed them. */
    final void simulateCallClosedEv(int reason)
    {
        // Works on a clone, so calls can be removed from the table while their closed events are
        // handled.
        for (Enumeration e = ((Hashtable) calls.clone()).elements(); e.hasMoreElements();)
        {
            final Call call = (Call) e.nextElement();
            final CallClosedEvent closed = new CallClosedEvent();
            closed.reason = reason;
            call.handleEvent(closed);
        }
    }

    public final void callClosed(Call call)
    {
        // The call leaves the line's table before the provider is told.
        calls.remove(call);
        provider.callClosed(call);
    }

    final void associatedInfoChanged(String voiceMailPilot)
    {
        vmPilotDN = voiceMailPilot;
        // vmPilotDN is updated even when there is no observer.
        if (events != null)
            events.LineAssociatedInfoChanged(this, voiceMailPilot);
    }

    /** The device went out of service; an open line tells its observer. */
    final void outOfService(int reason)
    {
        // A closed line, or one with no observer, keeps its state unchanged.
        if (open && events != null)
        {
            state = 2;
            events.LineOutOfService(this, reason);
        }
    }

    /** After the provider reopened its session: an open line is opened again with its observer. */
    final void ReOpen() throws CCNException
    {
        // Open sends a fresh request with the last observer, replacing the handle and every field
        // with values from the new response.
        if (open && reOpenEnabled)
            Open(events);
    }

    public final boolean isRestricted()
    {
        return restricted;
    }

    final void setIsRestricted(boolean restricted)
    {
        this.restricted = restricted;
    }

    /** Whether the line is an intercom line, as the server lists it before the line is opened. */
    final void setIntercom(boolean intercom)
    {
        this.intercom = intercom;
    }

    final boolean isLineRestricted()
    {
        return lineRestricted;
    }

    final void disableReOpen()
    {
        reOpenEnabled = false;
    }

    public boolean isOpen()
    {
        return open;
    }

    public void Open(ICCNLineEvents observer) throws CCNException
    {
        // Checked before any request, so nothing is sent for a restricted line.
        if (restricted)
            throw new CCNException(LINE_RESTRICTED, this + " is restricted");
        // The line joins the provider's line map before the event thread can look up the events
        // that follow the response, as the lookup waits for the map.
        synchronized (provider.getLineMap())
        {
            // If the server refuses, the exception leaves before any field changes, so a failed
            // Open keeps the old handle, observer and open flag.
            final LineOpenResponse r = (LineOpenResponse) provider.receiveResponse(provider.sendRequest(new LineOpenRequest(
                provider.nextSequenceNumber(), device.getName(), name, partition, filter(observer))), LineOpenResponse.class);
            // Taken out of the provider before the handle changes, and added back only after every
            // field is set.
            provider.removeLine(this);
            handle = new LineHandle(r.lineCallManagerID, r.lineID);
            events = observer;
            instance = r.lineInstance;
            displayName = r.displayName;
            unicodeDisplayName = r.unicodeDisplayName;
            asciiLabel = r.asciiLabel;
            unicodeLabel = r.unicodeLabel;
            maxCalls = r.maxCalls;
            busyTrigger = r.busyTrigger;
            vmPilotDN = r.voiceMailPilot;
            pickupGroupNumber = r.pickupGroupNumber;
            pickupGroupPartition = r.pickupGroupPartition;
            autoAnswerStatus = r.autoAnswerStatus;
            autoAcceptStatus = r.autoAcceptStatus;
            intercom = r.intercom;
            defaultIntercomTargetNumber = r.defaultIntercomTargetNumber;
            defaultIntercomTargetAsciiLabel = r.defaultIntercomTargetAsciiLabel;
            defaultIntercomTargetUnicodeLabel = r.defaultIntercomTargetUnicodeLabel;
            intercomTargetNumber = r.intercomTargetNumber;
            intercomTargetAsciiLabel = r.intercomTargetAsciiLabel;
            intercomTargetUnicodeLabel = r.intercomTargetUnicodeLabel;
            recordingConfig = r.recordingConfig;
            // open is set only after every field from the response is stored.
            open = true;
            provider.addLine(this);
        }
    }

    /** The observer's switches, as the server's filter of the events for this line. */
    private static LineEventFilter filter(ICCNLineEvents observer)
    {
        // A null observer throws NullPointerException here, before the request is built, so an
        // open line always has an observer.
        final LineEventFilter f = new LineEventFilter();
        f.lineForwardAllStatus = observer.getLineForwardAllStatusEnabled();
        f.lineInfoChanged = observer.getLineInfoChangedEnabled();
        // Always on, whatever the observer's switches say.
        f.autoAcceptStatus = true;
        f.intercomInfoChanged = observer.getIntercomInfoChangedEnabled();
        // Always on, whatever the observer's switches say.
        f.recordingConfigChanged = true;
        f.parkStatus = observer.getParkStatusEventEnabled();
        f.monitoringTerminated = observer.getMonitoringTerminatedEventEnabled();
        f.ring = observer.getRingEnabled();
        f.dtmf = observer.getDTMFEnabled();
        f.newCall = observer.getNewCallEventEnabled();
        f.existingCall = observer.getExistingCallEventEnabled();
        f.callStateChanged = observer.getCallStateChangedEnabled();
        f.callPartyInfoChanged = observer.getCallPartyInfoChangedEnabled();
        f.globalCallIDChanged = observer.getGlobalCallIDChangedEnabled();
        f.lineHuntCallStatus = observer.getLineHuntCallStatusEventEnabled();
        return f;
    }

    /** The line's own events: its state, forwarding, auto-accept, intercom target and park status. */
    private void lineEvent(LineEvent event)
    {
        // Service and close events update state even when there is no observer.
        if (event instanceof LineInServiceEvent)
        {
            state = 1;
            if (events != null)
                events.LineInService(this);
        }
        else if (event instanceof LineOutOfServiceEvent)
        {
            state = 2;
            if (events != null)
                events.LineOutOfService(this, ((LineOutOfServiceEvent) event).reason);
        }
        else if (event instanceof LineClosedEvent)
        {
            // A close from the server also stops ReOpen, which needs open. The handle and observer
            // are kept.
            open = false;
            state = 0;
            provider.removeLine(this);
            // Every branch after this one needs an observer. With none, the event is dropped and
            // the intercom target fields are not updated.
            if (events != null)
                events.LineClosed(this, ((LineClosedEvent) event).reason);
        }
        else if (events == null)
            return;
        else if (event instanceof LineCallForwardChangedEvent)
            events.LineCallForwardChanged(this, forwarding(((LineCallForwardChangedEvent) event).forwardInfo));
        else if (event instanceof LineAutoAcceptStatusChangedEvent)
            events.AutoAcceptStatusChanged(this, ((LineAutoAcceptStatusChangedEvent) event).autoAcceptStatus);
        else if (event instanceof LineIntercomInfoChangedEvent)
        {
            final LineIntercomInfoChangedEvent e = (LineIntercomInfoChangedEvent) event;
            // Stored before the observer is told, so its getters already return the new target.
            intercomTargetNumber = e.intercomTargetNumber;
            intercomTargetAsciiLabel = e.intercomTargetAsciiLabel;
            intercomTargetUnicodeLabel = e.intercomTargetUnicodeLabel;
            events.LineIntercomInfoChangedEv(this);
        }
        else if (event instanceof LineParkStatusEvent)
        {
            final LineParkStatusEvent e = (LineParkStatusEvent) event;
            events.LineParkStatusEvent(this, new CCNGlobalCallID(e.globalCallManagerID, e.globalCallID), e.cause, e.parkState,
                e.parkDN, e.parkPartition, e.parkedDN, e.parkedPartition, e.unparkForRNA);
        }
    }

    /** The handle for a request; a line never opened has none. */
    private LineHandle handle() throws CCNException
    {
        // Only a line never opened lacks a handle. A closed line still passes this check.
        if (handle == null)
            throw new CCNException(LINE_NOT_OPEN, this + " is not open");
        return handle;
    }

    private static CCNCallForwardInformation[] forwarding(CallForwardInfo[] info)
    {
        // Null stays null. An empty array gives an empty array.
        if (info == null)
            return null;
        final CCNCallForwardInformation[] a = new CCNCallForwardInformation[info.length];
        for (int i = 0; i < info.length; i++)
            a[i] = new CCNCallForwardInformation(info[i].forwardType, info[i].forwardDestination);
        return a;
    }

    public void Connect(CCNGlobalCallID globalCallID, String destination, String partition, byte[] locale, String source,
            int type, int features) throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineConnectRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID, globalCallID.callManagerID,
            globalCallID.callID, destination, partition, locale, source, type, features)), LineConnectResponse.class);
    }

    public void SetMessageWaiting(String message, int messageStatus, boolean mwiType, int messageCount, int recorderType,
            boolean secure, int priority, int mwiDestinationType, boolean statusAlreadyCorrect, int mwiOptionsType, int caller,
            boolean statusUpdate, int urgentCount, int messagesWaiting) throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineSetMessageWaitingRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID, message,
            messageStatus, mwiType, messageCount, recorderType, secure, priority, mwiDestinationType, statusAlreadyCorrect,
            mwiOptionsType, caller, statusUpdate, urgentCount, messagesWaiting)), LineSetMessageWaitingResponse.class);
    }

    /**
     * The server confirms, then sends the line closed event that takes the line off the map. The
     * line counts as closed even when the request fails, so a line closed while the provider is
     * out of service is not opened again when it comes back.
     */
    public void Close() throws CCNException
    {
        // Read once into h, and before open is cleared, so a line never opened throws and keeps
        // its open flag.
        final LineHandle h = handle();
        open = false;
        provider.receiveResponse(provider.sendRequest(new LineCloseRequest(provider.nextSequenceNumber(), h.lineCallManagerID, h.lineID)), LineCloseResponse.class);
    }

    public Enumeration EnumerateCalls()
    {
        // A clone, so callers can enumerate while calls come and go.
        return ((Hashtable) calls.clone()).elements();
    }

    public ICCNDevice getDevice()
    {
        return device;
    }

    public String getName()
    {
        return name;
    }

    public int getInstance()
    {
        return instance;
    }

    public int getState()
    {
        return state;
    }

    /** Sends the observer's current switches. */
    public void ChangeEventFilter() throws CCNException
    {
        // handle() runs before filter reads the observer, so a line never opened fails with
        // LINE_NOT_OPEN. After an Open, the observer is never null.
        provider.receiveResponse(provider.sendRequest(new LineChangeEventFilterRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID,
            filter(events))), LineChangeEventFilterResponse.class);
    }

    public ICCNLineInfo getInfo() throws CCNException
    {
        return new Info((LineGetInfoResponse) provider.receiveResponse(provider.sendRequest(new LineGetInfoRequest(provider.nextSequenceNumber(),
            handle().lineCallManagerID, handle.lineID)), LineGetInfoResponse.class));
    }

    public void SetCallForward(CCNCallForwardInformation[] cfwdInfo) throws CCNException
    {
        // A null array throws before any request. An empty array sends an empty forwarding list.
        final CallForwardInfo[] info = new CallForwardInfo[cfwdInfo.length];
        for (int i = 0; i < info.length; i++)
        {
            info[i] = new CallForwardInfo();
            info[i].forwardType = cfwdInfo[i].getForwardType();
            info[i].forwardDestination = cfwdInfo[i].getForwardDestination();
        }
        provider.receiveResponse(provider.sendRequest(new LineCallForwardSetRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID, info)),
            LineCallForwardSetResponse.class);
    }

    public CCNCallForwardInformation[] getCtiForwarding() throws CCNException
    {
        return forwarding(((LineCallForwardGetResponse) provider.receiveResponse(provider.sendRequest(new LineCallForwardGetRequest(
            provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID)), LineCallForwardGetResponse.class)).forwardInfo);
    }

    public void SetRingerStatus(int ringer) throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineSetRingerStatusRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID, ringer)),
            LineSetRingerStatusResponse.class);
    }

    public void UnPark(CCNGlobalCallID globalCallID, String to, String source) throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineUnParkRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID,
            globalCallID.callManagerID, globalCallID.callID, to, source)), LineUnParkResponse.class);
    }

    /** The new status reaches getAutoAcceptStatus with the server's event, through processAutoAcceptStatusChanged. */
    public void setAutoAcceptStatus(int autoAcceptStatus) throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineSetAutoAcceptStatusRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID,
            autoAcceptStatus)), LineSetAutoAcceptStatusResponse.class);
    }

    /**
     * Set only by Open and processAutoAcceptStatusChanged. The server's auto-accept event alone
     * does not change it.
     */
    public int getAutoAcceptStatus()
    {
        return autoAcceptStatus;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getUnicodeDisplayName()
    {
        return unicodeDisplayName;
    }

    public String getPartition()
    {
        return partition;
    }

    public int getAutoAnswerStatus()
    {
        return autoAnswerStatus;
    }

    public boolean isIntercomLine()
    {
        return intercom;
    }

    public boolean isIntercomTargetSet()
    {
        // An empty number counts as no target, the same as null.
        return intercomTargetNumber != null && !intercomTargetNumber.equals("");
    }

    public String getDefaultIntercomTargetNumber()
    {
        return defaultIntercomTargetNumber;
    }

    public String getDefaultIntercomTargetAsciiLabel()
    {
        return defaultIntercomTargetAsciiLabel;
    }

    public String getDefaultIntercomTargetUnicodeLabel()
    {
        return defaultIntercomTargetUnicodeLabel;
    }

    public String getIntercomTargetNumber()
    {
        return intercomTargetNumber;
    }

    public String getIntercomTargetAsciiLabel()
    {
        return intercomTargetAsciiLabel;
    }

    public String getIntercomTargetUnicodeLabel()
    {
        return intercomTargetUnicodeLabel;
    }

    /** The new target reaches the getters with the server's intercom info changed event. */
    public void setIntercomInfo(String intercomTargetNumber, String intercomTargetAsciiLabel, String intercomTargetUnicodeLabel) throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineSetIntercomInfoRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID, intercomTargetNumber, intercomTargetAsciiLabel, intercomTargetUnicodeLabel)),
            LineSetIntercomInfoResponse.class);
    }

    public void resetIntercomTarget() throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineResetIntercomTargetRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID)),
            LineResetIntercomTargetResponse.class);
    }

    public int getRecordingConfig()
    {
        return recordingConfig;
    }

    public void startMonitor(CCNGlobalCallID globalCallID, String source, String partition, String targetDevice, int recType,
            int targetType, int targetInstance) throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineStartMonitorRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID,
            globalCallID.callManagerID, globalCallID.callID, source, partition, targetDevice, recType, targetType, targetInstance)),
            LineStartMonitorResponse.class);
    }

    public CCNGlobalCallID Pickup(int pickupType, String source) throws CCNException
    {
        final LinePickupResponse r = (LinePickupResponse) provider.receiveResponse(provider.sendRequest(new LinePickupRequest(
            provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID, pickupType, source)), LinePickupResponse.class);
        return new CCNGlobalCallID(r.globalCallManagerID, r.globalCallID);
    }

    public String getPickupGroupNumber()
    {
        return pickupGroupNumber;
    }

    public String getPickupGroupPartition()
    {
        return pickupGroupPartition;
    }

    public int getMaxCalls()
    {
        return maxCalls;
    }

    public int getBusyTrigger()
    {
        return busyTrigger;
    }

    public String getAsciiLabel()
    {
        return asciiLabel;
    }

    public String getUnicodeLabel()
    {
        return unicodeLabel;
    }

    public String getVMPilotDN()
    {
        return vmPilotDN;
    }

    public void createPersistentCall(CCNGlobalCallID globalCallId, String to, String toPartition) throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineCreatePersistentCallRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID,
            globalCallId.callManagerID, globalCallId.callID, to, toPartition)), LineCreatePersistentCallResponse.class);
    }

    public void startAnnouncement(CCNGlobalCallID globalCallId, String audio) throws CCNException
    {
        provider.receiveResponse(provider.sendRequest(new LineStartAnnouncementRequest(provider.nextSequenceNumber(), handle().lineCallManagerID, handle.lineID,
            globalCallId.callManagerID, globalCallId.callID, audio)), LineStartAnnouncementResponse.class);
    }

    /** The observer's side of an auto-accept status change hands the new status back here. */
    public void processAutoAcceptStatusChanged(int autoAcceptStatus)
    {
        this.autoAcceptStatus = autoAcceptStatus;
    }

    /** The call counts of a line, as the server answered them. */
    static final class Info implements ICCNLineInfo
    {
        private final LineGetInfoResponse r;

        Info(LineGetInfoResponse r)
        {
            this.r = r;
        }

        public Enumeration EnumerateGlobalCallIDs()
        {
            final Vector v = new Vector();
            // A null ID array gives an empty enumeration. Both ID arrays are read at the same
            // index, so the manager IDs must be at least as long as the call IDs.
            for (int i = 0; r.globalCallIDs != null && i < r.globalCallIDs.length; i++)
                v.addElement(new CCNGlobalCallID(r.globalCallManagerIDs[i], r.globalCallIDs[i]));
            return v.elements();
        }

        public int getMaxActiveCalls()
        {
            return r.maxActiveCalls;
        }

        public int getMaxCallsOnHold()
        {
            return r.maxCallsOnHold;
        }

        public int getNumActiveCalls()
        {
            return r.numActiveCalls;
        }

        public int getNumCallsOnHold()
        {
            return r.numCallsOnHold;
        }

        public int getNumHoldPending()
        {
            return r.numHoldPending;
        }

        public int getNumParkedCalls()
        {
            return r.numParkedCalls;
        }
    }

    /** A call leg appeared on this line: the observer gets it with its first call info. */
    private void newCall(NewCallEvent e)
    {
        final Call call = new Call(provider, device, this, new CallHandle(e.callCallManagerID, e.callLegID, e.lineID, e.lineCallManagerID),
            new GlobalCallHandle(e.globalCallManagerID, e.globalCallID), e.state, e.origin, e.userData, e.bRemoteInUse, null,
            e.farEndpointType, e.callSelectStatus, e.ctiCallType, e.overallCallSecurityStatus, e.currentCallingPartyDeviceName,
            e.currentCalledPartyDeviceName);
        final CallInfo info = new CallInfo(e);
        call.setCallInfo(info);
        // The call is in the line's table and the provider's before the observer hears of it, so
        // getLineCall finds it while the observer acts.
        calls.put(call, call);
        provider.addCall(call);
        // Without an observer, the call is still tracked, but no one is told.
        if (events != null)
            events.NewCall(call, info, e.state, e.userData, 0, e.farEndpointCallManagerID, e.farEndpointType, null, 0);
    }

    private void huntCallStatus(LineHuntCallStatusEvent e)
    {
        // Hunt status for a leg this line does not hold is dropped.
        final Call call = getLineCall(e.callCallManagerID, e.callLegID);
        if (call != null)
            call.attachHuntStatus(e);
    }
}
