package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrInServiceEv;

import javax.telephony.Address;
import javax.telephony.Terminal;

final class CiscoAddrInServiceEvImpl extends AddrEvImpl implements CiscoAddrInServiceEv {
    private final Terminal terminal;

    /**
     * The cause is always normal. getTerminal returns the terminal given here.
     */
    CiscoAddrInServiceEvImpl(Address address, Terminal terminal) {
        super(address, CAUSE_NORMAL, ID);
        this.terminal = terminal;
    }

    public Terminal getTerminal() {
        return terminal;
    }
}
