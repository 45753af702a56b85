package com.cisco.jtapi.extensions;

import javax.telephony.events.AddrEv;

/**
 * The auto-accept status of the address on a terminal changed.
 */
public interface CiscoAddrAutoAcceptStatusChangedEv extends AddrEv {
    /**
     * Address event IDs here run from 1101 to 1110, one per event.
     */
    int ID = 1103;

    int getAutoAcceptStatus();
}
