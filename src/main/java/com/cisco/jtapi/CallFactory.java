package com.cisco.jtapi;

import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.ICCNCall;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The provider's calls by global call ID, and the addresses of parties outside the provider.
 */
final class CallFactory {
    private final ProviderImpl provider;
    private final Hashtable calls = new Hashtable();
    private final Hashtable externalAddresses = new Hashtable();

    CallFactory(ProviderImpl provider) {
        this.provider = provider;
    }

    /** The call with this global call ID, or null. */
    final synchronized CallImpl getCall(CCNGlobalCallID globalCallID) {
        // A null ID gives null, since a Hashtable rejects null keys.
        return globalCallID == null ? null : (CallImpl) calls.get(globalCallID);
    }

    /** The call with this global call ID, made when there is none. */
    final synchronized CallImpl getOrCreateCall(CCNGlobalCallID globalCallID) {
        CallImpl call = getCall(globalCallID);
        if (call == null) {
            call = new CallImpl(provider, globalCallID);
            calls.put(globalCallID, call);
        }
        return call;
    }

    /**
     * A leg's global call ID changed. When no call has the new ID and the leg is the only monitored
     * leg of its call, the call itself takes the new ID; otherwise the call handlers move the leg.
     */
    final synchronized void remapCall(ICCNCall leg, CCNGlobalCallID from, CCNGlobalCallID to) {
        CallImpl call = getCall(from);
        // Does nothing when the old call is unknown or the new ID is already taken. It also does
        // nothing when the call has other monitored legs or does not hold this leg; the handlers
        // move the leg instead.
        if (call == null || to == null || calls.containsKey(to) || call.legCount() != 1 || call.getConnection(leg) == null) {
            return;
        }
        // The entry is taken out under the old ID and put back under the new one. The lock is held
        // throughout, so no lookup sees the call under both IDs or under neither.
        calls.remove(from);
        call.globalCallID = to;
        calls.put(to, call);
    }

    /** Lookups of the old ID find the call of the new one from now on. */
    final synchronized void remapCall(CCNGlobalCallID from, CCNGlobalCallID to) {
        CallImpl call = getCall(to);
        if (call != null && from != null) {
            // After this, one call is reachable under two keys; remove() clears every one of them.
            calls.put(from, call);
        }
    }

    /** Forgets every ID of an ended call. */
    final synchronized void remove(CallImpl call) {
        // Scans all keys because remapped IDs can point to the same call.
        for (Enumeration e = calls.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            if (calls.get(key) == call) {
                calls.remove(key);
            }
        }
    }

    /** One address object per number and partition of a party outside the provider. */
    final synchronized AddressImpl externalAddress(String number, String partition) {
        // Example keys: "1000|PT1", and "1000|" for a null or empty partition, so both of those
        // give the same address.
        String key = number + "|" + (partition == null ? "" : partition);
        AddressImpl address = (AddressImpl) externalAddresses.get(key);
        if (address == null) {
            address = new AddressImpl(number, partition, provider);
            externalAddresses.put(key, address);
        }
        return address;
    }
}
