package com.cisco.jtapi;

import com.cisco.cti.client.ICCNDevice;
import com.cisco.cti.client.implementation.Device;
import com.cisco.cti.util.VectorLight;

import java.util.Enumeration;

import javax.telephony.Address;
import javax.telephony.Provider;
import javax.telephony.Terminal;

/**
 * A device of the provider, with the addresses of its lines.
 */
public class TerminalImpl implements Terminal {
    final ProviderImpl provider;
    /** The CTI device. */
    final ICCNDevice device;
    /** The addresses of the device's lines, in the order they were added. */
    final VectorLight addresses = new VectorLight();
    /** Addresses whose line opens wait until the provider is in service. */
    private final VectorLight deferred = new VectorLight();
    /** Whether the addresses on this terminal want call events (call observers, route callbacks). */
    private boolean callEvents;
    private boolean pickupCondition;

    TerminalImpl(ProviderImpl provider, ICCNDevice device) {
        this.provider = provider;
        this.device = device;
    }

    public String getName() {
        return device.getName();
    }

    /** Null when the terminal has none. */
    public Address[] getAddresses() {
        // Copied under the lock so callers get a snapshot. The result is null, not an empty array,
        // when there are no addresses.
        synchronized (addresses) {
            if (addresses.isEmpty()) {
                return null;
            }
            Address[] a = new Address[addresses.size()];
            addresses.copyInto(a);
            return a;
        }
    }

    public boolean isRegistered() {
        // device must be a Device; any other ICCNDevice throws ClassCastException here and in
        // isRestricted.
        return ((Device) device).isRegistered();
    }

    public boolean isRestricted() {
        return ((Device) device).isRestricted();
    }

    /**
     * Whether the terminal itself keeps its addresses' lines open. This layer offers no observers
     * on terminals, so it never does.
     */
    final boolean keepsLinesOpen() {
        return false;
    }

    /** Lines may be opened now: the provider is in service. */
    final boolean canOpenLines() {
        return provider.getState() == Provider.IN_SERVICE;
    }

    /** The address's line is opened once the provider is in service. */
    final void deferOpen(IntraProviderAddress address) {
        synchronized (deferred) {
            // Each address is queued at most once.
            if (!deferred.contains(address)) {
                deferred.addElement(address);
            }
        }
    }

    /** An address is no longer observed: its deferred open is dropped. */
    final void dropUnobservedDeferred() {
        synchronized (deferred) {
            // Walks a copy so elements can be removed from deferred while iterating.
            for (Enumeration e = new VectorLight(deferred.elements()).elements(); e.hasMoreElements(); ) {
                IntraProviderAddress address = (IntraProviderAddress) e.nextElement();
                // An address stays queued while it has either kind of observer.
                if (!address.hasCallObservers() && !address.hasAddressObservers()) {
                    deferred.removeElement(address);
                }
            }
        }
    }

    /** Opens the deferred lines; the provider calls it when it comes into service. */
    final void openDeferred() {
        VectorLight open;
        synchronized (deferred) {
            // Copied and cleared under the lock, then opened outside it. Each queued address is
            // tried once, and deferOpen may queue addresses again in the meantime.
            open = new VectorLight(deferred.elements());
            deferred.removeAllElements();
        }
        for (Enumeration e = open.elements(); e.hasMoreElements(); ) {
            IntraProviderAddress address = (IntraProviderAddress) e.nextElement();
            // One failed open is traced and does not stop the others.
            try {
                address.openDeferredLine(this, address);
            } catch (Exception exception) {
                provider.jtapiDebugTrace(provider + "[" + this + "] opening " + address + " failed: " + exception);
            }
        }
    }

    /** Call events are wanted and not yet switched on. */
    final boolean callEventsOff() {
        return !callEvents;
    }

    final void enableCallEvents() {
        callEvents = true;
    }

    /** Call events are on, and no address on the terminal wants them any longer. */
    final boolean callEventsNoLongerWanted() {
        // Already off, so there is nothing to switch off.
        if (!callEvents) {
            return false;
        }
        for (Enumeration e = addresses.elements(); e.hasMoreElements(); ) {
            // Only call observers are checked here.
            if (((IntraProviderAddress) e.nextElement()).hasCallObservers()) {
                return false;
            }
        }
        return true;
    }

    final void disableCallEvents() {
        callEvents = false;
    }

    /** Marks that a pickup on this terminal changed a call's global call ID. */
    public void setPickupCondition() {
        pickupCondition = true;
    }

    public String toString() {
        return getName();
    }
}
