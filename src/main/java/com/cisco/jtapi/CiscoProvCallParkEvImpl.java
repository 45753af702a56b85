package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoProvCallParkEv;

/**
 * What ProviderCallParked reports to the provider's observers.
 */
final class CiscoProvCallParkEvImpl extends ProvEvImpl implements CiscoProvCallParkEv {
    private final String calledParty;

    CiscoProvCallParkEvImpl(ProviderImpl provider, String parkingParty, String callingParty, String calledParty,
            int callState, int reason, int callID, String parkingPartyPartition, String callingPartyPartition,
            String calledPartyPartition) {
        // Named after the event type. Of the park details, only the called party is returned here.
        super("CiscoProvCallParkEv", provider);
        this.calledParty = calledParty;
    }

    /**
     * Reports the interface's ID constant for this event.
     */
    public int getID() {
        return ID;
    }

    public String getCalledParty() {
        return calledParty;
    }
}
