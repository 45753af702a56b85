package com.cisco.jtapi;

import com.cisco.cti.client.CCNGlobalCallID;

/**
 * A global call ID and the call it names (null when no call of this provider has it).
 */
final class CallIDImpl {
    private final CCNGlobalCallID globalCallID;
    private final CallImpl call;

    CallIDImpl(CCNGlobalCallID globalCallID, CallImpl call) {
        this.globalCallID = globalCallID;
        this.call = call;
    }

    public CallImpl getCall() {
        return call;
    }

    public String toString() {
        return String.valueOf(globalCallID);
    }
}
