package com.cisco.jtapi;

import javax.telephony.events.ConnAlertingEv;

final class ConnAlertingEvImpl extends ConnEvImpl implements ConnAlertingEv {
    /**
     * A connection event with the ConnAlertingEv ID. Its call is the connection's call.
     */
    ConnAlertingEvImpl(ConnectionImpl connection, int cause) {
        super(connection, ID, cause);
    }
}
