package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrIntercomInfoRestorationFailedEv;
import com.cisco.jtapi.extensions.CiscoIntercomAddress;

final class CiscoAddrIntercomInfoRestorationFailedEvImpl extends AddrEvImpl implements CiscoAddrIntercomInfoRestorationFailedEv {
    private final String name;

    /**
     * The intercom address becomes the event's address. The name is used only by toString.
     */
    CiscoAddrIntercomInfoRestorationFailedEvImpl(String name, CiscoIntercomAddress address, int cause) {
        super(address, cause, ID);
        this.name = name;
    }

    public String toString() {
        // E.g. name N and address A print as N[A].
        return name + "[" + getAddress() + "]";
    }
}
