package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrParkStatusEv;
import com.cisco.jtapi.extensions.CiscoCall;

import javax.telephony.Address;
import javax.telephony.Terminal;

final class CiscoAddrParkStatusEvImpl extends AddrEvImpl implements CiscoAddrParkStatusEv {
    private final int parkStatus;
    private final String failedUnparkID;
    private final CallIDImpl callID;
    private final String parkDN;
    private final String parkPartition;
    private final String parkedDN;
    private final String parkedPartition;
    private final Terminal terminal;

    CiscoAddrParkStatusEvImpl(Address address, int parkStatus, String failedUnparkID, CallIDImpl callID,
            String parkDN, String parkPartition, String parkedDN, String parkedPartition, Terminal terminal,
            int cause) {
        super(address, cause, ID);
        this.parkStatus = parkStatus;
        this.failedUnparkID = failedUnparkID;
        this.callID = callID;
        this.parkDN = parkDN;
        this.parkPartition = parkPartition;
        this.parkedDN = parkedDN;
        this.parkedPartition = parkedPartition;
        this.terminal = terminal;
    }

    public int getParkStatus() {
        return parkStatus;
    }

    public String getFailedUnparkID() {
        return failedUnparkID;
    }

    public CiscoCall getCall() {
        return callID.getCall();
    }

    public String getParkDN() {
        return parkDN;
    }

    public String getParkPartition() {
        return parkPartition;
    }

    public String getParkedDN() {
        return parkedDN;
    }

    public String getParkedPartition() {
        return parkedPartition;
    }

    public Terminal getTerminal() {
        return terminal;
    }
}
