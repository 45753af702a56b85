package com.cisco.jtapi.extensions;

import javax.telephony.events.AddrEv;

/**
 * The call pickup group of the address changed.
 */
public interface CiscoAddrPickupGroupChangedEv extends AddrEv {
    /**
     * Address event IDs here run from 1101 to 1110, one per event.
     */
    int ID = 1105;

    CiscoPickupGroup getOldPickupGroup();

    CiscoPickupGroup getNewPickupGroup();
}
