package com.cisco.jtapi.extensions;

import javax.telephony.Terminal;
import javax.telephony.events.AddrEv;

/**
 * A line of the address came into service on a terminal.
 */
public interface CiscoAddrInServiceEv extends AddrEv {
    /**
     * Address event IDs here run from 1101 to 1110, one per event.
     */
    int ID = 1101;

    Terminal getTerminal();
}
