package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrPickupGroupChangedEv;
import com.cisco.jtapi.extensions.CiscoPickupGroup;

import javax.telephony.Address;

final class CiscoAddrPickupGroupChangedEvImpl extends AddrEvImpl implements CiscoAddrPickupGroupChangedEv {
    private final CiscoPickupGroup oldPickupGroup;
    private final CiscoPickupGroup newPickupGroup;

    /**
     * Holds the groups before and after the change, with the caller's cause. The getters return
     * exactly the objects passed, not copies.
     */
    CiscoAddrPickupGroupChangedEvImpl(Address address, int cause, CiscoPickupGroup oldPickupGroup,
            CiscoPickupGroup newPickupGroup) {
        super(address, cause, ID);
        this.oldPickupGroup = oldPickupGroup;
        this.newPickupGroup = newPickupGroup;
    }

    public CiscoPickupGroup getOldPickupGroup() {
        return oldPickupGroup;
    }

    public CiscoPickupGroup getNewPickupGroup() {
        return newPickupGroup;
    }
}
