package com.cisco.jtapi;

import javax.telephony.Address;
import javax.telephony.events.AddrEv;

/**
 * Base of the address events: the address, the cause and the event ID. An address marks each
 * event with markNewMetaEvent() as the first of its event set before it queues the set for the observers.
 */
abstract class AddrEvImpl implements AddrEv {
    private final Address address;
    private final int cause;
    private final int id;
    private boolean newMetaEvent;

    AddrEvImpl(Address address, int cause, int id) {
        this.address = address;
        this.cause = cause;
        this.id = id;
    }

    final void markNewMetaEvent() {
        // One-way: nothing here clears the mark once it is set.
        newMetaEvent = true;
    }

    public final Address getAddress() {
        return address;
    }

    public final int getCause() {
        return cause;
    }

    public final int getID() {
        return id;
    }

    public String toString() {
        String name = getClass().getName();
        // Drops the package and the last four characters, so FooEvImpl prints as FooEv[...]; a
        // simple name under four characters throws here.
        return name.substring(name.lastIndexOf('.') + 1, name.length() - 4) + "[" + address + " cause=" + cause + "]";
    }
}
