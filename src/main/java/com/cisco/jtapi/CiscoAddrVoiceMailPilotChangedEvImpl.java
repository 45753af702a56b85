package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrVoiceMailPilotChangedEv;

import javax.telephony.Address;

final class CiscoAddrVoiceMailPilotChangedEvImpl extends AddrEvImpl implements CiscoAddrVoiceMailPilotChangedEv {
    private final String voiceMailPilot;

    /**
     * The cause comes from the caller. getVoiceMailPilot returns the string exactly as passed.
     */
    CiscoAddrVoiceMailPilotChangedEvImpl(Address address, int cause, String voiceMailPilot) {
        super(address, cause, ID);
        this.voiceMailPilot = voiceMailPilot;
    }

    public String getVoiceMailPilot() {
        return voiceMailPilot;
    }
}
