package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrMonitoringTerminatedEv;

import javax.telephony.Address;

final class CiscoAddrMonitoringTerminatedEvImpl extends AddrEvImpl implements CiscoAddrMonitoringTerminatedEv {
    private final int transactionID;
    private final String targetDN;
    private final String targetPartition;
    private final int targetCallID;
    private final String initiatorDevice;

    CiscoAddrMonitoringTerminatedEvImpl(Address address, int transactionID, int cause, String targetDN,
            String targetPartition, int targetCallID, String initiatorDevice) {
        super(address, cause, ID);
        this.transactionID = transactionID;
        this.targetDN = targetDN;
        this.targetPartition = targetPartition;
        this.targetCallID = targetCallID;
        this.initiatorDevice = initiatorDevice;
    }

    public int getTransactionID() {
        return transactionID;
    }

    public String getMonitorTargetDN() {
        return targetDN;
    }

    public String getMonitorTargetPartition() {
        return targetPartition;
    }

    public int getMonitorTargetCallID() {
        return targetCallID;
    }

    public String getMonitorInitiatorDevice() {
        return initiatorDevice;
    }
}
