package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrRecordingConfigChangedEv;

import javax.telephony.Address;
import javax.telephony.Terminal;

final class CiscoAddrRecordingConfigChangedEvImpl extends AddrEvImpl implements CiscoAddrRecordingConfigChangedEv {
    private final Terminal terminal;
    private final int recordingConfig;

    /**
     * Terminal comes before cause here, unlike the other address events. getRecordingConfig
     * returns the value as passed.
     */
    CiscoAddrRecordingConfigChangedEvImpl(Address address, Terminal terminal, int cause, int recordingConfig) {
        super(address, cause, ID);
        this.terminal = terminal;
        this.recordingConfig = recordingConfig;
    }

    public Terminal getTerminal() {
        return terminal;
    }

    public int getRecordingConfig() {
        return recordingConfig;
    }
}
