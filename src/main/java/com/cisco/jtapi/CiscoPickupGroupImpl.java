package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoPickupGroup;

final class CiscoPickupGroupImpl implements CiscoPickupGroup {
    private final String number;
    private final String partition;

    CiscoPickupGroupImpl(String number, String partition) {
        this.number = number;
        this.partition = partition;
    }

    public String getPickupGroupNumber() {
        return number;
    }

    /**
     * E.g. number 5000 in partition P1 prints as CiscoPickupGroup[5000,P1].
     */
    public String toString() {
        return "CiscoPickupGroup[" + number + "," + partition + "]";
    }
}
