package com.cisco.jtapi;

/**
 * One number for a call leg: its leg ID and the ID of the call manager that owns it.
 */
final class UniqueID {
    private final int legID;
    private final int callManagerID;

    UniqueID(int legID, int callManagerID) {
        this.legID = legID;
        this.callManagerID = callManagerID;
    }

    /** The leg ID in the low 24 bits, the call manager ID above them. */
    int intValue() {
        // Example: legID 5 and callManagerID 1 give 16777221. Leg bits above 24 are dropped, and a
        // call manager ID of 128 or more makes the value negative.
        return (callManagerID << 24) | (legID & 0xFFFFFF);
    }

    public String toString() {
        return String.valueOf(intValue());
    }
}
