package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrAutoAcceptStatusChangedEv;

import javax.telephony.Address;
import javax.telephony.Terminal;

final class CiscoAddrAutoAcceptStatusChangedEvImpl extends AddrEvImpl implements CiscoAddrAutoAcceptStatusChangedEv {
    private final int autoAcceptStatus;

    /**
     * The cause is always normal. getAutoAcceptStatus returns the status exactly as passed.
     */
    CiscoAddrAutoAcceptStatusChangedEvImpl(Address address, Terminal terminal, int autoAcceptStatus) {
        super(address, CAUSE_NORMAL, ID);
        this.autoAcceptStatus = autoAcceptStatus;
    }

    public int getAutoAcceptStatus() {
        return autoAcceptStatus;
    }
}
