package com.cisco.jtapi.extensions;

/**
 * The call counts of an address on one terminal and its calls, as the line reported them.
 */
public class CiscoAddressCallInfo {
    private final int numActiveCalls;
    private final int maxActiveCalls;
    private final int numCallsOnHold;
    private final int maxCallsOnHold;
    private final CiscoCall[] calls;
    private final int numParkedCalls;

    /**
     * calls is null when the address has none.
     */
    public CiscoAddressCallInfo(int numActiveCalls, int maxActiveCalls, int numCallsOnHold,
            int maxCallsOnHold, CiscoCall[] calls, int numParkedCalls) {
        this.numActiveCalls = numActiveCalls;
        this.maxActiveCalls = maxActiveCalls;
        this.numCallsOnHold = numCallsOnHold;
        this.maxCallsOnHold = maxCallsOnHold;
        // Stored as given, not copied; getCalls returns this same array.
        this.calls = calls;
        this.numParkedCalls = numParkedCalls;
    }

    public int getNumActiveCalls() {
        return numActiveCalls;
    }

    public int getMaxActiveCalls() {
        return maxActiveCalls;
    }

    public CiscoCall[] getCalls() {
        return calls;
    }

    public String toString() {
        // Example: active=1/4 held=0/2 calls=1 parked=0. A null calls array counts as 0.
        return "CiscoAddressCallInfo[active=" + numActiveCalls + "/" + maxActiveCalls + " held="
                + numCallsOnHold + "/" + maxCallsOnHold + " calls="
                + (calls == null ? 0 : calls.length) + " parked=" + numParkedCalls + "]";
    }
}
