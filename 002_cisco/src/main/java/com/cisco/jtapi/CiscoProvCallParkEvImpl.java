package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoProvCallParkEv;

/**
 * What ProviderCallParked reports to the provider's observers.
 */
final class CiscoProvCallParkEvImpl extends ProvEvImpl implements CiscoProvCallParkEv {
    private final String parkingParty, callingParty, calledParty;
    private final int callState, reason, callID;
    private final String parkingPartyPartition, callingPartyPartition, calledPartyPartition;

    CiscoProvCallParkEvImpl(ProviderImpl provider, String parkingParty, String callingParty, String calledParty,
            int callState, int reason, int callID, String parkingPartyPartition, String callingPartyPartition,
            String calledPartyPartition) {
        super("CiscoProvCallParkEv", provider);
        this.parkingParty = parkingParty;
        this.callingParty = callingParty;
        this.calledParty = calledParty;
        this.callState = callState;
        this.reason = reason;
        this.callID = callID;
        this.parkingPartyPartition = parkingPartyPartition;
        this.callingPartyPartition = callingPartyPartition;
        this.calledPartyPartition = calledPartyPartition;
    }

    public int getID() {
        return ID;
    }

    public String getParkingParty() {
        return parkingParty;
    }

    public String getParkingPartyPartition() {
        return parkingPartyPartition;
    }

    public String getCallingParty() {
        return callingParty;
    }

    public String getCallingPartyPartition() {
        return callingPartyPartition;
    }

    public String getCalledParty() {
        return calledParty;
    }

    public String getCalledPartyPartition() {
        return calledPartyPartition;
    }

    public int getCallState() {
        return callState;
    }

    public int getReason() {
        return reason;
    }

    public int getCallID() {
        return callID;
    }
}
