package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrIntercomInfoChangedEv;
import com.cisco.jtapi.extensions.CiscoIntercomAddress;

final class CiscoAddrIntercomInfoChangedEvImpl extends AddrEvImpl implements CiscoAddrIntercomInfoChangedEv {
    private final String name;

    /**
     * The intercom address becomes the event's address. The name is used only by toString.
     */
    CiscoAddrIntercomInfoChangedEvImpl(String name, CiscoIntercomAddress address, int cause) {
        super(address, cause, ID);
        this.name = name;
    }

    /**
     * E.g. name N and address A print as N[A].
     */
    public String toString() {
        return name + "[" + getAddress() + "]";
    }
}
