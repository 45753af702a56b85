package com.cisco.jtapi;

import com.cisco.cti.client.CCNCallID;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.util.Iterator;
import com.cisco.cti.util.VectorLight;

import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.events.CallEv;
import javax.telephony.events.Ev;

/**
 * The handler of one call (CallImpl.handler): turns the CTI state of the call legs on monitored lines
 * into connection states and the call events its observers receive.
 *
 * A leg's CTI state gives its own connection's state (1 idle: disconnected; 2 offering and
 * 3 accepted: alerting; any other: connected). While a leg is the only monitored leg of the call,
 * it also drives the connection of the far party, which has no leg of its own: ringback (7) makes
 * it alerting, connected (8) and held (9) connected (so do offering and accepted on the called
 * side), idle disconnected.
 */
final class CallHandler {
    /** javax.telephony.callcontrol cause values. */
    static final int CAUSE_CALL_PICKUP = 206;
    static final int CAUSE_CONFERENCE = 207;
    static final int CAUSE_PARK = 209;
    static final int CAUSE_TRANSFER = 212;

    final CallImpl call;
    boolean conference;

    CallHandler(CallImpl call) {
        this.call = call;
    }

    /** The cause the connection events of a global call ID change carry, by its reason. */
    static int cause(int reason) {
        // Example: reason 2 gives CAUSE_TRANSFER. Reasons 16 and 29 both give CAUSE_PARK. Any
        // unlisted reason gives CAUSE_NORMAL.
        switch (reason) {
            case 2: return CAUSE_TRANSFER;
            case 9: return CAUSE_CONFERENCE;
            case 11: return CAUSE_CALL_PICKUP;
            case 16:
            case 29: return CAUSE_PARK;
            default: return Ev.CAUSE_NORMAL;
        }
    }

    private static int localState(int ctiState) {
        switch (ctiState) {
            case 1: return Connection.DISCONNECTED;
            case 2:
            case 3: return Connection.ALERTING;
            default: return Connection.CONNECTED;
        }
    }

    /**
     * IDLE is returned to mean "this state says nothing about the far end", and update() then
     * leaves the far end alone. On the called side, offering means the caller is already
     * connected.
     */
    private static int farState(int ctiState, boolean callingSide) {
        if (ctiState == 1) {
            return Connection.DISCONNECTED;
        }
        if (ctiState == 8 || ctiState == 9 || (!callingSide && (ctiState == 2 || ctiState == 3))) {
            return Connection.CONNECTED;
        }
        return callingSide && ctiState == 7 ? Connection.ALERTING : Connection.IDLE;
    }

    /** A leg of this call appeared on the address's line (new call, or one in progress). */
    final void newCall(ICCNCall leg, IntraProviderAddress address, int ctiState, int cause) {
        // The address's observers are added before the events are built and delivered.
        call.addObservers(address);
        VectorLight events = new VectorLight();
        update(leg, connection(address, leg, events, cause), ctiState, cause, leg.getCallInfo(), events);
        call.deliver(events);
    }

    /** The leg's CTI state changed; with no connection for it yet, one is made. */
    final void callStateChanged(ICCNCall leg, int ctiState, int ctiCause, AddressImpl address, String forwardDestination,
            JTAPICallInfo info, int cause) {
        VectorLight events = new VectorLight();
        ConnectionImpl c = find(leg, address);
        // An idle state for a leg that has no connection creates nothing.
        if (c == null && ctiState != 1) {
            if (address instanceof IntraProviderAddress) {
                call.addObservers((IntraProviderAddress) address);
            }
            c = connection(address, leg, events, cause);
        }
        if (c != null) {
            // The state comes from the event's info when given, otherwise from the leg's current
            // info.
            update(leg, c, ctiState, cause, info == null ? leg.getCallInfo() : info.getCCNCallInfo(), events);
        }
        call.deliver(events);
    }

    private void update(ICCNCall leg, ConnectionImpl c, int ctiState, int cause, ICCNCallInfo info, VectorLight events) {
        // Computed before setState, because a disconnect removes the connection and changes the
        // leg count.
        boolean onlyLeg = c.leg != null && call.legCount() == 1;
        setState(c, localState(ctiState), cause, events);
        // With other monitored legs present, each leg drives only its own connection.
        if (!onlyLeg || info == null) {
            return;
        }
        // The side is decided by number alone; the partition is not compared.
        boolean callingSide = c.address.getName().equals(info.getCallingParty());
        String far = callingSide ? info.getCalledParty() : info.getCallingParty();
        CCNPartyDnInfo farDn = callingSide ? info.getCalledPartyDnInfo() : info.getCallingPartyDnInfo();
        int state = farState(ctiState, callingSide);
        if (far == null || far.length() == 0 || state == Connection.IDLE) {
            return;
        }
        AddressImpl farAddress = getAddress(far, farDn == null ? null : farDn.getPartition());
        ConnectionImpl fc = (ConnectionImpl) call.getConnection(farAddress);
        // A call to oneself is skipped. A far end not seen yet is not created only to be
        // disconnected.
        if (farAddress == c.address || (fc == null && state == Connection.DISCONNECTED)) {
            return;
        }
        if (fc == null) {
            fc = connection(farAddress, null, events, cause);
        }
        // A far connection that has its own leg is driven by that leg, not by this one.
        if (fc.leg == null) {
            setState(fc, state, cause, events);
        }
    }

    /** The address's connection in this call; a far-end connection found here takes the leg. */
    private ConnectionImpl connection(AddressImpl address, ICCNCall leg, VectorLight events, int cause) {
        ConnectionImpl c = (ConnectionImpl) call.getConnection(address);
        if (c != null) {
            if (c.leg == null && leg != null) {
                c.leg = leg;
                // A far-end connection that gains a leg takes the leg's call ID as its connection
                // ID.
                c.id = new ConnectionIDImpl(leg.getCallID());
            }
            return c;
        }
        return add(new ConnectionImpl(call, address, leg), events, cause);
    }

    private ConnectionImpl add(ConnectionImpl c, VectorLight events, int cause) {
        // The first connection makes an idle call active, and CallActive is queued before
        // ConnCreated.
        if (call.state == Call.IDLE) {
            call.state = Call.ACTIVE;
            events.addElement(new CallActiveEvImpl(call, cause));
        }
        // The call's connections are locked first, then the address's; remove() uses the same
        // order.
        synchronized (call.connections) {
            call.connections.addElement(c);
        }
        synchronized (c.address.connections) {
            c.address.connections.addElement(c);
        }
        events.addElement(new ConnCreatedEvImpl(c, cause));
        return c;
    }

    private ConnectionImpl find(ICCNCall leg, AddressImpl address) {
        ConnectionImpl c = leg == null ? null : call.getConnection(leg);
        return c != null ? c : (ConnectionImpl) call.getConnection(address);
    }

    private void setState(ConnectionImpl c, int state, int cause, VectorLight events) {
        // A repeated state produces no event and no removal.
        if (c.state == state) {
            return;
        }
        c.state = state;
        CallEv ev = stateEvent(c, cause);
        if (ev != null) {
            events.addElement(ev);
        }
        // Removal follows the state event, so ConnDisconnected is queued before any CallInvalid.
        if (state == Connection.DISCONNECTED) {
            remove(c, events, cause);
        }
    }

    /**
     * A disconnected connection leaves the call and its address. When no monitored leg is left the
     * far-end connections go too, and a call with no connections is invalid.
     */
    private void remove(ConnectionImpl c, VectorLight events, int cause) {
        synchronized (call.connections) {
            call.connections.removeElement(c);
        }
        synchronized (c.address.connections) {
            c.address.connections.removeElement(c);
        }
        // With no monitored leg left, each far-end connection gets its own disconnected event
        // through setState.
        if (call.legCount() == 0) {
            for (Iterator i = call.connections.elements(); i.hasMoreElements(); ) {
                setState((ConnectionImpl) i.nextElement(), Connection.DISCONNECTED, cause, events);
            }
        }
        // The ACTIVE check makes the call invalid, and sends CallInvalid, only once.
        if (call.connections.isEmpty() && call.state == Call.ACTIVE) {
            call.setState(Call.INVALID);
            events.addElement(new CallInvalidEvImpl(call, cause));
        }
    }

    /** The event that reports the connection's current state, or null. */
    final CallEv stateEvent(ConnectionImpl c, int cause) {
        switch (c.state) {
            case Connection.ALERTING: return new ConnAlertingEvImpl(c, cause);
            case Connection.CONNECTED: return new ConnConnectedEvImpl(c, cause);
            case Connection.DISCONNECTED: return new ConnDisconnectedEvImpl(c, cause);
            default: return null;
        }
    }

    /** The leg (now of this call) gets its connection here, in the given CTI state. */
    private ConnectionImpl moveIn(ICCNCall leg, AddressImpl address, int ctiState, ConnectionIDImpl id, int cause) {
        if (address instanceof IntraProviderAddress) {
            call.addObservers((IntraProviderAddress) address);
        }
        VectorLight events = new VectorLight();
        ConnectionImpl c = connection(address, leg, events, cause);
        // The leg is set even when the found connection already had one, since connection() only
        // fills an empty leg.
        c.leg = leg;
        // A null ID keeps the connection's current ID.
        if (id != null) {
            c.id = id;
        }
        setState(c, localState(ctiState), cause, events);
        call.deliver(events);
        return c;
    }

    private ConnectionImpl leave(ICCNCall leg, AddressImpl address, int cause) {
        ConnectionImpl c = find(leg, address);
        if (c != null) {
            VectorLight events = new VectorLight();
            setState(c, Connection.DISCONNECTED, cause, events);
            call.deliver(events);
        }
        return c;
    }

    /** Clears a connection left over on a line that has no calls. */
    final void clearConnection(ConnectionImpl c) {
        leave(c.leg, c.address, Ev.CAUSE_NORMAL);
    }

    /** The leg's connection of the address is cleared as if the leg had gone idle with the CTI cause. */
    final void clearConnection(ICCNCall leg, IntraProviderAddress address, int ctiCause) {
        // CTI state 1 is idle, which disconnects the connection.
        callStateChanged(leg, 1, ctiCause, address, null, null, Ev.CAUSE_NORMAL);
    }

    // ---- global call ID changes (GlobalCallChangeManager)

    /** This (old) call's leg moves to the final call: its next connection events carry the reason's cause. */
    final void callInfoChanged(ICCNCall leg, CallImpl finalCall, AddressImpl address, int reason, JTAPICallInfo info) {
        // Only the cause is recorded; the leg's connection is moved by later calls.
        call.callStateCause = cause(reason);
    }

    final ConnectionImpl addTransferConnection(ICCNCall leg, AddressImpl address, int reason, JTAPICallInfo info, int ctiState,
            CallImpl oldCall, CiscoPartyInfoImpl partyInfo, ConnectionIDImpl id) {
        return moveIn(leg, address, ctiState, id, cause(reason));
    }

    final ConnectionImpl addConferenceConnection(ICCNCall leg, AddressImpl address, String name, int reason, JTAPICallInfo info,
            boolean pi, boolean namePi, int ctiState, CCNCallID callID, CiscoPartyInfoImpl partyInfo, ConnectionIDImpl id) {
        return moveIn(leg, address, ctiState, id, cause(reason));
    }

    /** The address's connection leaves this call, transferred or conferenced into another. */
    final void markTransferred(ICCNCall leg, AddressImpl address, int reason) {
        leave(leg, address, cause(reason));
    }

    /** The parked (or unparked) party leaves this call; its connection ID is kept for the call it joins. */
    final ConnectionIDImpl storeParkedConnectionId(ICCNCall leg, AddressImpl address, int reason, JTAPICallInfo info) {
        ConnectionImpl c = leave(leg, address, cause(reason));
        // When no connection was found, a new ID is made from the leg's call ID.
        return c != null ? c.id : new ConnectionIDImpl(leg.getCallID());
    }

    final void unparked(ICCNCall leg, AddressImpl address, int reason, JTAPICallInfo info, CCNGlobalCallID oldGlobalCallID) {
        // The first stored parked ID is used, and it is not removed here.
        ConnectionIDImpl id = call.parkedConnectionIds.isEmpty() ? null
                : (ConnectionIDImpl) call.parkedConnectionIds.firstElement();
        moveIn(leg, address, leg.getState(), id, cause(reason));
    }

    final void callingConnectionChanged(ICCNCall leg, CallImpl oldCall, AddressImpl address, ConnectionImpl connection, int reason,
            JTAPICallInfo info) {
        moveIn(leg, address, leg.getState(), connection == null ? null : connection.id, cause(reason));
    }

    final void connectionIdChanged(ICCNCall leg, AddressImpl address, int reason, JTAPICallInfo info, int ctiState,
            ConnectionIDImpl id) {
        moveIn(leg, address, ctiState, id, cause(reason));
    }

    /** No call had the leg's old ID: the leg's connection in this call is brought up to date. */
    final void remoteConnectionChanged(ICCNCall leg, AddressImpl address, int reason, JTAPICallInfo info, int cause) {
        moveIn(leg, address, leg.getState(), null, cause);
    }

    /** Releases a request waiting on this call's post conditions. */
    final void clearWaitingSemaphores(int cause) {
        // Does nothing when no request is waiting.
        if (call.postConditions != null) {
            call.postConditions.signal(cause);
        }
    }

    final JTAPICallInfo getCallInfo(ICCNCall leg) {
        return new JTAPICallInfo(leg.getCallInfo(), call.provider);
    }

    /** The provider's address of this number, else an address outside the provider. */
    final AddressImpl getAddress(String number, String partition) {
        if (number == null) {
            return null;
        }
        // The provider's own address wins; the partition is used only for an address outside the
        // provider.
        AddressImpl address = call.provider.findAddress(number);
        return address != null ? address : call.provider.getCallFactory().externalAddress(number, partition);
    }

    final ConnectionImpl getHuntConnection(ICCNCall leg) {
        for (Iterator i = call.connections.elements(); i.hasMoreElements(); ) {
            Object c = i.nextElement();
            if (c instanceof CiscoHuntConnectionImpl) {
                return (ConnectionImpl) c;
            }
        }
        return null;
    }

    final ConnectionImpl createHuntConnection(ICCNCall leg, AddressImpl address, String name, int ctiState, int type, int cause,
            int reason, boolean flag, boolean pi, boolean namePi, CiscoPartyInfoImpl partyInfo, ConnectionIDImpl id) {
        VectorLight events = new VectorLight();
        // The hunt connection has no leg and always uses the normal cause, whatever cause is
        // passed in.
        ConnectionImpl c = add(new CiscoHuntConnectionImpl(call, address, null), events, Ev.CAUSE_NORMAL);
        setState(c, Connection.CONNECTED, Ev.CAUSE_NORMAL, events);
        call.deliver(events);
        return c;
    }

    final boolean isCalledSide(AddressImpl address, ICCNCall leg, JTAPICallInfo info) {
        // Compares the number only; the partition is not compared.
        return address.getName().equals(info.getCalledParty());
    }
}
