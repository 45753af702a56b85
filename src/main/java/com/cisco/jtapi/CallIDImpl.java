package com.cisco.jtapi;

import com.cisco.cti.client.CCNGlobalCallID;

/**
 * A global call ID, as a park status event names its call.
 */
final class CallIDImpl {
    private final CCNGlobalCallID globalCallID;

    CallIDImpl(CCNGlobalCallID globalCallID, CallImpl call) {
        this.globalCallID = globalCallID;
    }

    /**
     * Prints the global call ID; a null ID prints as "null".
     */
    public String toString() {
        return String.valueOf(globalCallID);
    }
}
