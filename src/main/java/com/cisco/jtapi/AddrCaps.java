package com.cisco.jtapi;

import javax.telephony.capabilities.AddressCapabilities;

/**
 * The capabilities of an address: it can be observed.
 */
final class AddrCaps implements AddressCapabilities {
    public boolean isObservable() {
        // A constant: every address reports itself observable, whatever its state.
        return true;
    }
}
