package com.cisco.jtapi.extensions;

import javax.telephony.events.AddrEv;

/**
 * The intercom target of an intercom address changed; the address has the new values.
 */
public interface CiscoAddrIntercomInfoChangedEv extends AddrEv {
    /**
     * Address event IDs here run from 1101 to 1110, one per event.
     */
    int ID = 1109;
}
