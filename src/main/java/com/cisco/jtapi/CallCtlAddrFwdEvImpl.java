package com.cisco.jtapi;

import javax.telephony.Address;
import javax.telephony.callcontrol.CallControlForwarding;
import javax.telephony.callcontrol.events.CallCtlAddrForwardEv;

/**
 * The forwarding of an address changed; null forwarding when it was turned off.
 */
final class CallCtlAddrFwdEvImpl extends AddrEvImpl implements CallCtlAddrForwardEv {
    private final CallControlForwarding[] forwarding;

    CallCtlAddrFwdEvImpl(Address address, CallControlForwarding[] forwarding) {
        // The cause is always normal. The order here is address, cause, ID, unlike the call
        // events' call, ID, cause.
        super(address, CAUSE_NORMAL, ID);
        this.forwarding = forwarding;
    }

    /**
     * Returns the array exactly as it was passed in; null means forwarding was turned off.
     */
    public CallControlForwarding[] getForwarding() {
        return forwarding;
    }
}
