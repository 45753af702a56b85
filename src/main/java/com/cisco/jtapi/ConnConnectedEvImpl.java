package com.cisco.jtapi;

import javax.telephony.events.ConnConnectedEv;

final class ConnConnectedEvImpl extends ConnEvImpl implements ConnConnectedEv {
    /**
     * A connection event with the ConnConnectedEv ID. Its call is the connection's call.
     */
    ConnConnectedEvImpl(ConnectionImpl connection, int cause) {
        super(connection, ID, cause);
    }
}
