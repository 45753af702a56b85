package com.cisco.jtapi;

import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.util.CountedCondition;
import com.cisco.cti.util.VectorLight;
import com.cisco.jtapi.extensions.CiscoCall;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.telephony.Connection;
import javax.telephony.events.CallEv;
import javax.telephony.events.Ev;

/**
 * A call of the provider, by its global call ID: its connections and the call observers that
 * watch it. Its handler turns the CTI call events into connection states and call events.
 */
public class CallImpl implements CiscoCall {
    final ProviderImpl provider;
    CCNGlobalCallID globalCallID;
    /** The call handler. */
    final CallHandler handler;
    /** Counts the post-condition signals a waiting request needs (persistent call, announcement). */
    CountedCondition postConditions;
    /** The cause the next connection events carry. */
    int callStateCause = Ev.CAUSE_NORMAL;
    /**
     * Starts IDLE. setState moves it on, and INVALID also removes the call from the factory.
     */
    int state = IDLE;
    /**
     * Every walk over the connections locks this vector, so a walk never sees a half-made change.
     */
    final VectorLight connections = new VectorLight();
    /** Observer proxy -> the addresses (VectorLight) through which it watches this call. */
    private final Hashtable observers = new Hashtable();
    final VectorLight parkedConnectionIds = new VectorLight();
    boolean tempFeatureCallObject;
    CiscoPartyInfoImpl currentCallingPartyInfo;
    CiscoPartyInfoImpl currentCalledPartyInfo;

    CallImpl(ProviderImpl provider, CCNGlobalCallID globalCallID) {
        this.provider = provider;
        this.globalCallID = globalCallID;
        handler = new CallHandler(this);
    }

    public int getState() {
        return state;
    }

    /** Null when the call has none. */
    public Connection[] getConnections() {
        // Returns null, not an empty array, when there are no connections. The copy is taken under
        // the lock.
        synchronized (connections) {
            if (connections.isEmpty()) {
                return null;
            }
            Connection[] c = new Connection[connections.size()];
            connections.copyInto(c);
            return c;
        }
    }

    final Connection getConnection(AddressImpl address) {
        synchronized (connections) {
            for (Enumeration e = connections.elements(); e.hasMoreElements(); ) {
                ConnectionImpl c = (ConnectionImpl) e.nextElement();
                // Matches by identity and returns the first connection on that address.
                if (c.address == address) {
                    return c;
                }
            }
        }
        return null;
    }

    final ConnectionImpl getConnection(ICCNCall leg) {
        synchronized (connections) {
            for (Enumeration e = connections.elements(); e.hasMoreElements(); ) {
                ConnectionImpl c = (ConnectionImpl) e.nextElement();
                if (c.leg == leg) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The number of connections that have a call leg of their own. */
    final int legCount() {
        int n = 0;
        synchronized (connections) {
            for (Enumeration e = connections.elements(); e.hasMoreElements(); ) {
                // Connections without a leg of their own are not counted.
                if (((ConnectionImpl) e.nextElement()).leg != null) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Sets the call state; an invalid call is forgotten by the factory. */
    final void setState(int state) {
        this.state = state;
        if (state == INVALID) {
            provider.getCallFactory().remove(this);
        }
    }

    /**
     * A call observer added to the address while the call is in progress: it watches the call from
     * now on and, when it did not watch the call through another address, is given a snapshot of
     * the call and its connections.
     */
    final void addObserverWithSnapshot(IntraProviderAddress address, ObserverProxy proxy) {
        // No snapshot when the proxy already watched the call or the call is not ACTIVE. The proxy
        // is registered either way.
        if (!addObserver(address, proxy) || state != ACTIVE) {
            return;
        }
        // Snapshot order: CallActiveEv first, then for each connection its ConnCreatedEv followed
        // by its state event.
        VectorLight events = new VectorLight();
        events.addElement(new CallActiveEvImpl(this, Ev.CAUSE_SNAPSHOT));
        synchronized (connections) {
            for (Enumeration e = connections.elements(); e.hasMoreElements(); ) {
                ConnectionImpl c = (ConnectionImpl) e.nextElement();
                events.addElement(new ConnCreatedEvImpl(c, Ev.CAUSE_SNAPSHOT));
                // stateEvent may give null, and then the connection has no state event in the
                // snapshot.
                CallEv ev = handler.stateEvent(c, Ev.CAUSE_SNAPSHOT);
                if (ev != null) {
                    events.addElement(ev);
                }
            }
        }
        // Sent after the connections lock is released.
        proxy.send(toArray(events));
    }

    /** The call observers of the address watch this call from now on, each new one from a snapshot. */
    final void addObservers(IntraProviderAddress address) {
        synchronized (address.getCallObserverProxies()) {
            for (Enumeration e = address.getCallObserverProxies().elements(); e.hasMoreElements(); ) {
                addObserverWithSnapshot(address, (ObserverProxy) e.nextElement());
            }
        }
    }

    /** True when the proxy did not watch the call before, through any address. */
    private boolean addObserver(IntraProviderAddress address, ObserverProxy proxy) {
        synchronized (observers) {
            VectorLight addresses = (VectorLight) observers.get(proxy);
            if (addresses == null) {
                addresses = new VectorLight();
                observers.put(proxy, addresses);
            }
            // The same address twice changes nothing and gives no second snapshot.
            if (addresses.contains(address)) {
                return false;
            }
            addresses.addElement(address);
            // True only for the proxy's first address. A proxy on A that is added through B has
            // size 2, so no snapshot.
            return addresses.size() == 1;
        }
    }

    /**
     * The address's call observers stop watching the call (line closed or out of service): each
     * that no longer watches it through another address gets CallObservationEndedEv with the cause.
     */
    final void endObservation(IntraProviderAddress address, int cause) {
        VectorLight ended = new VectorLight();
        synchronized (observers) {
            // Walks a copy of the keys, since proxies are removed from the table inside the loop.
            for (Enumeration e = new VectorLight(observers.keys()).elements(); e.hasMoreElements(); ) {
                ObserverProxy proxy = (ObserverProxy) e.nextElement();
                VectorLight addresses = (VectorLight) observers.get(proxy);
                // Only a proxy that loses its last address ends observation.
                if (addresses.removeElement(address) && addresses.isEmpty()) {
                    observers.remove(proxy);
                    ended.addElement(proxy);
                }
            }
        }
        // The ended events go out after the observers lock is released.
        for (Enumeration e = ended.elements(); e.hasMoreElements(); ) {
            ((ObserverProxy) e.nextElement()).send(new CallEv[] {new CallObservationEndedEvImpl(this, cause)});
        }
    }

    /**
     * Hands the events to the observers that still watch the call through an address whose call
     * observers include them; one removed from all its addresses gets CallObservationEndedEv and
     * no more events. After an invalid call every observer's observation ends.
     */
    final void deliver(VectorLight events) {
        if (events.isEmpty()) {
            return;
        }
        // One array is shared by every proxy that gets the plain events.
        CallEv[] evs = toArray(events);
        CallEv[] ended = new CallEv[] {new CallObservationEndedEvImpl(this, Ev.CAUSE_NORMAL)};
        synchronized (observers) {
            for (Enumeration e = new VectorLight(observers.keys()).elements(); e.hasMoreElements(); ) {
                ObserverProxy proxy = (ObserverProxy) e.nextElement();
                VectorLight addresses = (VectorLight) observers.get(proxy);
                for (Enumeration a = addresses.elements(); a.hasMoreElements(); ) {
                    IntraProviderAddress address = (IntraProviderAddress) a.nextElement();
                    // An address that no longer lists the proxy among its call observers stops
                    // counting for it.
                    if (!address.getCallObserverProxies().contains(proxy)) {
                        addresses.removeElement(address);
                    }
                }
                // A proxy left with no address gets only the ended event, not this batch.
                if (addresses.isEmpty()) {
                    observers.remove(proxy);
                    proxy.send(ended);
                } else if (state == INVALID) {
                    CallEv[] last = new CallEv[evs.length + 1];
                    System.arraycopy(evs, 0, last, 0, evs.length);
                    last[evs.length] = ended[0];
                    proxy.send(last);
                } else {
                    // These sends happen while the observers lock is held.
                    proxy.send(evs);
                }
            }
            if (state == INVALID) {
                // After INVALID no proxy remains, so a later deliver sends nothing.
                observers.clear();
            }
        }
    }

    private static CallEv[] toArray(VectorLight events) {
        CallEv[] evs = new CallEv[events.size()];
        events.copyInto(evs);
        return evs;
    }

    final void setTempFeatureCallObject(boolean flag) {
        tempFeatureCallObject = flag;
    }

    final void addParkedConnectionId(ConnectionIDImpl id) {
        // Null and already listed IDs are ignored, so each ID appears once.
        if (id != null && !parkedConnectionIds.contains(id)) {
            parkedConnectionIds.addElement(id);
        }
    }

    final CiscoPartyInfoImpl getCurrentCallingPartyInfo() {
        return currentCallingPartyInfo;
    }

    final CiscoPartyInfoImpl getCurrentCalledPartyInfo() {
        return currentCalledPartyInfo;
    }

    public String toString() {
        return "Call[" + globalCallID + "]";
    }
}
