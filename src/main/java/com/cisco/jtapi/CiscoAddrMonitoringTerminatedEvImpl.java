package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrMonitoringTerminatedEv;

import javax.telephony.Address;

final class CiscoAddrMonitoringTerminatedEvImpl extends AddrEvImpl implements CiscoAddrMonitoringTerminatedEv {
    private final String targetDN;

    /**
     * The cause comes from the caller. getMonitorTargetDN returns the target DN exactly as passed.
     */
    CiscoAddrMonitoringTerminatedEvImpl(Address address, int transactionID, int cause, String targetDN,
            String targetPartition, int targetCallID, String initiatorDevice) {
        super(address, cause, ID);
        this.targetDN = targetDN;
    }

    public String getMonitorTargetDN() {
        return targetDN;
    }
}
