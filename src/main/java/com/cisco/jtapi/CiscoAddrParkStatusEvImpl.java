package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrParkStatusEv;

import javax.telephony.Address;
import javax.telephony.Terminal;

final class CiscoAddrParkStatusEvImpl extends AddrEvImpl implements CiscoAddrParkStatusEv {
    /**
     * An address event with the caller's cause. The call is named by its global call ID.
     */
    CiscoAddrParkStatusEvImpl(Address address, int parkStatus, String failedUnparkID, CallIDImpl callID,
            String parkDN, String parkPartition, String parkedDN, String parkedPartition, Terminal terminal,
            int cause) {
        super(address, cause, ID);
    }
}
