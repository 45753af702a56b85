package com.cisco.jtapi;

import com.cisco.cti.client.CCNCallID;
import com.cisco.jtapi.extensions.CiscoConnectionID;

/**
 * The ID of a connection: the call leg (call manager and leg ID) it was made for.
 */
final class ConnectionIDImpl implements CiscoConnectionID {
    private final int id;

    ConnectionIDImpl(CCNCallID callID) {
        // A null call ID gives 0. The int alone decides equality and serves as the hash.
        id = callID == null ? 0 : new UniqueID(callID.callLegID, callID.callManagerID).intValue();
    }

    /**
     * Two IDs are equal exactly when their ints match, whichever call ID they came from.
     */
    public boolean equals(Object o) {
        return o instanceof ConnectionIDImpl && ((ConnectionIDImpl) o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public String toString() {
        return String.valueOf(id);
    }
}
