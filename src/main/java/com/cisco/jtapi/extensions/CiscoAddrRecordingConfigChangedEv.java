package com.cisco.jtapi.extensions;

import javax.telephony.Terminal;
import javax.telephony.events.AddrEv;

/**
 * The recording configuration of the address on a terminal changed.
 */
public interface CiscoAddrRecordingConfigChangedEv extends AddrEv {
    /**
     * Address event IDs here run from 1101 to 1110, one per event.
     */
    int ID = 1104;

    Terminal getTerminal();

    int getRecordingConfig();
}
