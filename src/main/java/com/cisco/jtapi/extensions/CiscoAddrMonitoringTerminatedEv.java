package com.cisco.jtapi.extensions;

import javax.telephony.events.AddrEv;

/**
 * A monitoring session started from the address ended.
 */
public interface CiscoAddrMonitoringTerminatedEv extends AddrEv {
    /**
     * Address event IDs here run from 1101 to 1110, one per event.
     */
    int ID = 1107;

    String getMonitorTargetDN();
}
