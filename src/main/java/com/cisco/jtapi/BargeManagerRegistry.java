package com.cisco.jtapi;

import com.cisco.cti.client.CCNGlobalCallID;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The barges in progress, by the global call ID of their surviving call.
 */
final class BargeManagerRegistry {
    /**
     * Maps a global call ID to its BargeManager; registering the same ID again replaces the
     * earlier barge.
     */
    private final Hashtable managers = new Hashtable();

    final BargeManager getManager(CCNGlobalCallID globalCallID) {
        // Null gives null, since a Hashtable rejects null keys.
        return globalCallID == null ? null : (BargeManager) managers.get(globalCallID);
    }

    final void register(CCNGlobalCallID globalCallID, int transactionID) {
        if (globalCallID != null) {
            managers.put(globalCallID, new BargeManager(transactionID));
        }
    }

    /** The barge with this transaction ID ended. */
    final synchronized void unregister(int transactionID) {
        // Several IDs can map to barges with one transaction ID; each of them is removed.
        for (Enumeration e = managers.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            if (((BargeManager) managers.get(key)).transactionID == transactionID) {
                managers.remove(key);
            }
        }
    }
}
