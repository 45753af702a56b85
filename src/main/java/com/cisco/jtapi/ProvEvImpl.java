package com.cisco.jtapi;

import javax.telephony.Provider;
import javax.telephony.events.ProvEv;

/**
 * Base of the provider events: its name and the provider it comes from.
 */
abstract class ProvEvImpl implements ProvEv {
    private final String name;

    ProvEvImpl(String name, Provider provider) {
        this.name = name;
    }

    public int getCause() {
        // Every provider event built on this base reports the normal cause.
        return CAUSE_NORMAL;
    }

    public String toString() {
        return name;
    }
}
