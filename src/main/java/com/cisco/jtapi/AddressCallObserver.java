package com.cisco.jtapi;

import com.cisco.cti.client.CCNCallAttributeInfo;
import com.cisco.cti.client.CCNCallForwardInformation;
import com.cisco.cti.client.CCNCallID;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNParticipantInfo;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.util.Iterator;
import com.cisco.cti.util.VectorLight;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.telephony.events.Ev;

/**
 * Watches the lines of one address: opens and closes them with a LineObserverImpl each, switches
 * their call events on and off, and takes what the lines report to the address (line and address
 * events) and to the calls (call model, through each call's handler).
 *
 * Events with no javax.telephony event in this implementation (tones, DTMF, media, recording,
 * monitoring, privacy, feature progress) are taken and dropped.
 */
public class AddressCallObserver {
    final IntraProviderAddress address;
    final ProviderImpl provider;
    /** ICCNLine -> its LineObserverImpl, for every opened line. */
    private final Hashtable lineObservers = new Hashtable();
    /**
     * Lines with the call filter on; guarded by its own lock, not by this object's lock.
     */
    private final VectorLight linesCallFilterEnabled = new VectorLight();
    private boolean eventsEnabled = false;

    AddressCallObserver(IntraProviderAddress address) {
        this.address = address;
        provider = address.provider;
    }

    // ---- lines

    /** True while the lines' call events are on. */
    final boolean areEventsEnabled() {
        return eventsEnabled;
    }

    /** Opens the line; its call events are on when eventsOn is true. */
    final synchronized void openLine(ICCNLine line, boolean eventsOn) throws LineOpenFailedException {
        // Opening a line that is already open does nothing, and its event setting stays as it was.
        if (lineObservers.containsKey(line)) {
            return;
        }
        // Only the first open line sets the flag; later lines get their own eventsOn without
        // changing it.
        if (lineObservers.isEmpty()) {
            eventsEnabled = eventsOn;
        }
        lineObservers.put(line, new LineObserverImpl(provider, this, line, eventsOn));
        // The observer is registered before the address is told, so lineObservers already holds
        // the line at that point.
        address.lineOpened(line);
    }

    /**
     * Closes the line and tells the address so here (cause 101, as for a LineClosed of reason 0), as the
     * line's LineClosed event may come after its LineObserverImpl has let go of the line; with no line
     * left open the call events count as off.
     */
    final synchronized void closeLine(ICCNLine line) {
        // Removed under this lock, so a later LineClosed for the same line finds nothing left to
        // remove.
        LineObserverImpl lineObserver = (LineObserverImpl) lineObservers.remove(line);
        if (lineObserver != null) {
            lineObserver.close();
            lineClosed(line, 101);
        }
        // This runs even when the line was not open, so closing an unknown line with no lines open
        // still clears the flag.
        if (lineObservers.isEmpty()) {
            eventsEnabled = false;
        }
    }

    /**
     * Affects only the lines open now; a line opened later follows openLine's eventsOn.
     */
    final synchronized void enableEvents() {
        eventsEnabled = true;
        // Walks the Hashtable while holding this lock, which openLine and closeLine also take.
        for (Enumeration e = lineObservers.elements(); e.hasMoreElements(); ) {
            ((LineObserverImpl) e.nextElement()).enableEvents();
        }
    }

    final synchronized void disableEvents() {
        eventsEnabled = false;
        for (Enumeration e = lineObservers.elements(); e.hasMoreElements(); ) {
            ((LineObserverImpl) e.nextElement()).disableEvents();
        }
    }

    final void addOpenedLineWithCallFilterEnable(ICCNLine line) {
        // Adding a line twice keeps one entry; removing an absent line does nothing.
        synchronized (linesCallFilterEnabled) {
            if (!linesCallFilterEnabled.contains(line)) {
                linesCallFilterEnabled.addElement(line);
            }
        }
    }

    final void removeOpenedLineWithCallFilterEnable(ICCNLine line) {
        synchronized (linesCallFilterEnabled) {
            linesCallFilterEnabled.removeElement(line);
        }
    }

    final int getLineCallFilterEnabledSize() {
        return linesCallFilterEnabled.size();
    }

    final Iterator getLinesCallFilterEnabledElements() {
        // A snapshot: lines added or removed afterwards do not show in it.
        return linesCallFilterEnabled.elements();
    }

    /** Intercom info changed events wanted. */
    final boolean getIntercomInfoChangedEnabled() {
        return address.getIntercomInfoChangedEnabled();
    }

    /** Intercom info restoration failed events wanted. */
    final boolean getIntercomInfoRestorationFailedEnabled() {
        return address.getIntercomInfoRestorationFailedEnabled();
    }

    /** Park status events wanted. */
    final boolean getParkStatusEventEnabled() {
        return address.getParkStatusEventEnabled();
    }

    /** Monitoring terminated events wanted. */
    final boolean getMonitoringTerminatedEventEnabled() {
        return address.getMonitoringTerminatedEventEnabled();
    }

    // ---- line events

    void lineInService(ICCNLine line) {
        address.lineInService(line);
    }

    void lineOutOfService(ICCNLine line, int cause) {
        // The address is told before the line's calls end observation, in the same order as in
        // lineClosed.
        address.lineOutOfService(line, cause);
        endObservation(line, cause);
    }

    /** A closed line; null when closeLine(line) closed it and its LineObserverImpl let go of it first, already dealt with there. */
    void lineClosed(ICCNLine line, int cause) {
        if (line == null) {
            return;
        }
        synchronized (this) {
            // A LineClosed that did not come through closeLine still drops the observer; removing
            // it a second time does nothing.
            lineObservers.remove(line);
        }
        address.lineClosed(line, cause);
        endObservation(line, cause);
    }

    /** The address's call observers stop watching the calls of the line, with the cause. */
    private void endObservation(ICCNLine line, int cause) {
        // Collects each call once, though several of the address's connections on that line may
        // share it.
        VectorLight calls = new VectorLight();
        for (Iterator i = address.connections.elements(); i.hasMoreElements(); ) {
            ConnectionImpl c = (ConnectionImpl) i.nextElement();
            // A connection with no leg belongs to no line and is skipped.
            if (c.leg != null && c.leg.getLine() == line && !calls.contains(c.call)) {
                calls.addElement(c.call);
            }
        }
        for (Iterator i = calls.elements(); i.hasMoreElements(); ) {
            ((CallImpl) i.nextElement()).endObservation(address, cause);
        }
    }

    void AutoAcceptStatusChanged(ICCNLine line, int status) {
        address.AutoAcceptStatusChanged(line, status);
    }

    void lineCallForwardChanged(CCNCallForwardInformation[] info) {
        address.lineCallForwardChanged(info);
    }

    void lineIntercomInfoChanged(ICCNLine line) {
        address.lineIntercomInfoChanged(line);
    }

    void lineIntercomInfoRestorationFailed(ICCNLine line, int cause) {
        address.lineIntercomInfoRestorationFailed(line, cause);
    }

    void lineRecordingConfigChanged(ICCNLine line, int config) {
        address.LineRecordingConfigChanged(line, config);
    }

    void linePickupGroupChanged(ICCNLine line, String oldNumber, String oldPartition, String newNumber, String newPartition) {
        address.LinePickupGroupChanged(line, oldNumber, oldPartition, newNumber, newPartition);
    }

    void lineParkStatusEvent(ICCNLine line, CCNGlobalCallID globalCallID, String cause, int responseType, String parkDN, String parkPartition,
            String parkedDN, String parkedPartition, boolean unparkForRNA) {
        address.LineParkStatusEvent(line, globalCallID, cause, responseType, parkDN, parkPartition, parkedDN, parkedPartition,
                unparkForRNA);
    }

    void lineMonitorTerminatedEvent(ICCNLine line, int transactionID, int cause, String targetDn, String targetPartition, int targetCallID,
            String initiatorDevice) {
        address.LineMonitorTerminatedEvent(line, transactionID, cause, targetDn, targetPartition, targetCallID, initiatorDevice);
    }

    void LineAssociatedInfoChanged(ICCNLine line, String voiceMailPilot) {
        address.LineAssociatedInfoChanged(line, voiceMailPilot);
    }

    // ---- call events

    void newCall(ICCNCall leg, ICCNCallInfo info, int state, byte[] userData, int destinationCallManagerID, int destinationType) {
        // The global call ID may be new, so the call is created if it is missing.
        CallImpl call = provider.getCallFactory().getOrCreateCall(leg.getGlobalCallID());
        call.handler.newCall(leg, address, state, Ev.CAUSE_NORMAL);
        // A persistent call or announcement waits for its call to appear.
        if (call.postConditions != null) {
            call.postConditions.signal();
        }
    }

    /** The new call made for a global call ID change; the old call plays no part here. */
    void newCall(ICCNCall leg, ICCNCallInfo info, int state, byte[] userData, int destinationCallManagerID, int destinationType,
            CallImpl oldCall) {
        newCall(leg, info, state, userData, destinationCallManagerID, destinationType);
    }

    /** A call already in progress when the line was opened: reported as a snapshot. */
    void existingCall(ICCNCall leg, ICCNCallInfo info, int state, byte[] userData, int destinationCallManagerID,
            int destinationType, int cause, CCNParticipantInfo[] confParties, boolean confFlag, String bridgeId,
            String bridgeName, boolean advanceAdhocConference, int securityStatus, String bridgePartition) {
        // Like newCall, but with CAUSE_SNAPSHOT and without signalling postConditions.
        provider.getCallFactory().getOrCreateCall(leg.getGlobalCallID()).handler.newCall(leg, address, state, Ev.CAUSE_SNAPSHOT);
    }

    void callStateChanged(ICCNCall leg, ICCNCallInfo info, int state, int cause, String forwardDestination, int securityStatus) {
        // For state 1 the call is only looked up, never created; any other state creates it if
        // missing.
        CallImpl call = state == 1 ? provider.getCallFactory().getCall(leg.getGlobalCallID()) : provider.getCallFactory().getOrCreateCall(leg.getGlobalCallID());
        // With no call for state 1 there is no handler to tell, so the event is dropped.
        if (call != null) {
            call.handler.callStateChanged(leg, state, cause, address, forwardDestination, new JTAPICallInfo(info, provider),
                    call.callStateCause);
        }
    }

    void callClosed(ICCNCall leg, int reason) {
        CallImpl call = provider.getCallFactory().getCall(leg.getGlobalCallID());
        // A closed leg is passed on as state 1 with the reason as its cause, and only when the
        // call has a connection for this leg.
        if (call != null && call.getConnection(leg) != null) {
            call.handler.callStateChanged(leg, 1, reason, address, null, null, call.callStateCause);
        }
    }

    void globalCallIDChanged(ICCNCall leg, ICCNCallInfo info, CCNGlobalCallID oldID, CCNGlobalCallID newID) {
        provider.getGlobalCallChangeManager().handleEvent(leg, info, oldID, newID, address);
    }

    void bargeStartedEvent(ICCNLine line, int transactionID, String controller, String controllerName,
            CCNGlobalCallID survivingGCID, CCNGlobalCallID otherCallGCID, boolean remoteInUse, String controllerPartition) {
        // Keyed by the surviving call's global call ID; bargeEndedEvent unregisters by
        // transactionID alone.
        provider.getBargeManagerRegistry().register(survivingGCID, transactionID);
    }

    void bargeEndedEvent(ICCNLine line, int transactionID, boolean successful, boolean remoteInUse) {
        provider.getBargeManagerRegistry().unregister(transactionID);
    }

    void cBargeStartedEvent(ICCNLine line, int transactionID, String controller, String controllerName,
            CCNGlobalCallID survivingGCID, CCNGlobalCallID otherCallGCID, boolean remoteInUse, String controllerPartition,
            String partyNumber, String partyName) {
        // Uses the same registry as the plain barge; both end by transactionID.
        provider.getBargeManagerRegistry().register(survivingGCID, transactionID);
    }

    void cBargeEndedEvent(ICCNLine line, int transactionID, boolean successful, boolean remoteInUse) {
        provider.getBargeManagerRegistry().unregister(transactionID);
    }

    /** The announcement's second post condition (the first is its call appearing). */
    void callAnnouncementStartedEvent(ICCNCall leg, String announcementID) {
        CallImpl call = provider.getCallFactory().getCall(leg.getGlobalCallID());
        // Does nothing when the call is unknown or has no postConditions.
        if (call != null && call.postConditions != null) {
            call.postConditions.signal();
        }
    }

    void callAnnouncementErrorEvent(ICCNCall leg, int errorCode) {
        CallImpl call = provider.getCallFactory().getCall(leg.getGlobalCallID());
        if (call != null && call.postConditions != null) {
            // Signalling with the error code ends a waitForCount at once, even before the call
            // appears, unless the code equals INITIAL_CAUSE.
            call.postConditions.signal(errorCode);
        }
    }

    void callAnnouncementEndedEvent(ICCNCall leg, boolean successful, int errorCode) {
    }

    void toneChanged(ICCNCall leg, int tone, int featureID, int codeRequired) {
    }

    void callSecurityStatusUpdateEvent(ICCNCall leg, int securityStatus) {
    }

    void dtmfEvent(ICCNCall leg, int digit) {
    }

    void playDTMFComplete(ICCNCall leg, int transactionID, int result) {
    }

    void callPartyInfoChanged(ICCNCall leg, ICCNCallInfo info, boolean callingChanged, boolean calledChanged, int farEndType) {
    }

    void callPrivacyChangedEvent(ICCNCall leg, String calledNumber, String calledName, String callingNumber, String callingName,
            String calledPartition, String callingPartition, int calledSubAddressType, boolean calledNameAllowed,
            boolean callingNameAllowed, boolean calledNumberAllowed, boolean callingNumberAllowed, String unicodeCallingName,
            String unicodeCalledName, int calledNameLocale, int callingNameLocale, String callingPartitionURI,
            String calledPartitionURI, String callingNumberTag) {
    }

    void callSelectChangedEvent(ICCNCall leg, String calledNumber, String calledName, String callingNumber, String callingName,
            String calledPartition, String callingPartition, int calledSubAddressType, boolean calledNameAllowed,
            boolean callingNameAllowed, boolean calledNumberAllowed, boolean callingNumberAllowed, String unicodeCallingName,
            String unicodeCalledName, int calledNameLocale, int callingNameLocale, String callingPartitionURI,
            String calledPartitionURI, String callingNumberTag) {
    }

    void callHoldReversionEvent(ICCNCall leg) {
    }

    void conferenceStateChanged(ICCNCall leg, int lineInstanceID, CCNGlobalCallID globalCallID, int modifyStatus,
            CCNParticipantInfo changedParty, CCNParticipantInfo[] confParties, CCNParticipantInfo controller, int confType,
            ICCNCall[] calls, CCNParticipantInfo requestedParty, String deviceName, String bridgeId, String bridgeName,
            boolean advanceAdhocConference, String bridgePartition) {
    }

    void transferStartedEvent(ICCNLine line, int transactionID, String controller, String controllerName,
            CCNGlobalCallID survivingGCID, CCNGlobalCallID otherCallGCID, int survivingInstanceID, int otherInstanceID,
            boolean remoteInUse, String controllerPartition, String transferDevice, String huntDn, String huntPartition,
            CCNCallID survivingCallID, CCNCallID otherCallID) {
    }

    void transferEndedEvent(ICCNLine line, int transactionID, boolean successful, boolean remoteInUse, ICCNCall[] calls) {
    }

    void conferenceStartedEvent(ICCNLine line, int transactionID, String controller, String controllerName,
            CCNGlobalCallID survivingGCID, CCNGlobalCallID[] otherGCIDs, boolean remoteInUse, String controllerPartition,
            String partyNumber, String partyName, int survivingInstanceID, int[] otherInstanceIDs, String bridgeName,
            int bridgeProtocol, CCNPartyDnInfo bridgeDnInfo, String controllerDevice, String partyDevice, String huntDn,
            String huntPartition, String partyHuntDn, String partyHuntPartition) {
    }

    void conferenceEndedEvent(ICCNLine line, int transactionID, boolean successful, boolean remoteInUse, ICCNCall[] calls,
            String huntDn, String huntPartition, String partyNumber, String partyPartition) {
    }

    void callRecordingStartedEvent(ICCNCall leg) {
    }

    void callRecordingEndedEvent(ICCNCall leg, int reason, int clearType) {
    }

    void callRecordingFailedEvent(ICCNCall leg, int cause) {
    }

    void callMonitoringStartedEvent(ICCNCall leg, int mode, int toneDirection) {
    }

    void callMonitoringEndedEvent(ICCNCall leg, int mode, int reason, int clearType, int toneDirection) {
    }

    void CallMonitorUpdatedEvent(ICCNCall leg, int mode, int toneDirection) {
    }

    void callAttributeInfoEvent(ICCNCall leg, CCNCallAttributeInfo info) {
    }

    void callPresentEvent(ICCNCall leg) {
    }

    void CallFeatureCancelledEvent(ICCNCall leg, ICCNCall parkedCall) {
    }

    void CallOrphanStatusEvent(ICCNCall leg, int status) {
    }

    void CallSendMediaToBIBStartedEvent(ICCNCall leg) {
    }

    void CallSendMediaToBIBEndedEvent(ICCNCall leg, int result) {
    }

    public String toString() {
        return "AddressCallObserver[" + address.toPrintString() + "]";
    }
}
