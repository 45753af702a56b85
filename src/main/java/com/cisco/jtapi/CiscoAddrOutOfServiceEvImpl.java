package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrOutOfServiceEv;

import javax.telephony.Address;
import javax.telephony.Terminal;

final class CiscoAddrOutOfServiceEvImpl extends AddrEvImpl implements CiscoAddrOutOfServiceEv {
    /**
     * The cause comes from the caller, unlike the in-service event's fixed normal cause.
     */
    CiscoAddrOutOfServiceEvImpl(Address address, int cause, Terminal terminal) {
        super(address, cause, ID);
    }
}
