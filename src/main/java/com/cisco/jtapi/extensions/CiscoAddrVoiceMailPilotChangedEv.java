package com.cisco.jtapi.extensions;

import javax.telephony.events.AddrEv;

/**
 * The voice-mail pilot of the address changed.
 */
public interface CiscoAddrVoiceMailPilotChangedEv extends AddrEv {
    /**
     * Address event IDs here run from 1101 to 1110, one per event.
     */
    int ID = 1108;

    String getVoiceMailPilot();
}
