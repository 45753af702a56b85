package com.cisco.jtapi;

import javax.telephony.events.ConnCreatedEv;

final class ConnCreatedEvImpl extends ConnEvImpl implements ConnCreatedEv {
    /**
     * Also starts each connection's entry in a call observer's snapshot.
     */
    ConnCreatedEvImpl(ConnectionImpl connection, int cause) {
        super(connection, ID, cause);
    }
}
