package com.cisco.jtapi.extensions;

import javax.telephony.events.AddrEv;

/**
 * A line of the address went out of service on a terminal; the cause tells why.
 */
public interface CiscoAddrOutOfServiceEv extends AddrEv {
    /**
     * Address event IDs here run from 1101 to 1110, one per event.
     */
    int ID = 1102;
}
