package com.cisco.jtapi;

import javax.telephony.capabilities.AddressCapabilities;

/**
 * The capabilities of a route point address: it can be observed, like any address.
 */
final class RouteAddrCaps implements AddressCapabilities {
    /**
     * The address is not kept, so every instance reports the same capability.
     */
    RouteAddrCaps(RouteAddressImpl address) {
    }

    public boolean isObservable() {
        return true;
    }
}
