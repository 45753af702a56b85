package com.cisco.jtapi.extensions;

import javax.telephony.events.AddrEv;

/**
 * The status of a park or unpark of a call on the address; the cause is CAUSE_SNAPSHOT (110) for an
 * unpark of a parked call that was not picked up in time.
 */
public interface CiscoAddrParkStatusEv extends AddrEv {
    /**
     * Address event IDs here run from 1101 to 1110, one per event.
     */
    int ID = 1106;
}
