package com.cisco.jtapi;

import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.util.VectorLight;
import com.cisco.jtapi.extensions.CiscoHuntConnection;

/**
 * The connection of a hunt pilot in a call; the connections of the members it offered the call
 * to are linked to it.
 */
final class CiscoHuntConnectionImpl extends ConnectionImpl implements CiscoHuntConnection {
    /**
     * The member connections, in the order added, without duplicates.
     */
    final VectorLight members = new VectorLight();

    CiscoHuntConnectionImpl(CallImpl call, AddressImpl address, ICCNCall leg) {
        super(call, address, leg);
    }

    /**
     * Null and already linked members are ignored, so each member appears once.
     */
    final void addMember(ConnectionImpl member) {
        if (member != null && !members.contains(member)) {
            members.addElement(member);
        }
    }
}
