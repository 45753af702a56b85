package com.cisco.jtapi;

import com.cisco.cti.util.VectorLight;

import java.util.Enumeration;

import javax.telephony.events.AddrEv;

/**
 * The address events that reach an observer in one addressChangedEvent call.
 */
final class JtapiAddressEventSet {
    private final AddrEv[] events;

    /**
     * The enumeration is read through once and is used up. An empty one gives a zero-length array.
     */
    JtapiAddressEventSet(Enumeration enumeration) {
        VectorLight vectorlight = new VectorLight(enumeration);
        events = new AddrEv[vectorlight.size()];
        vectorlight.copyInto(events);
    }

    AddrEv[] getEvents() {
        return events;
    }
}
