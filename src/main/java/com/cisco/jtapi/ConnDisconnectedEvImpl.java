package com.cisco.jtapi;

import javax.telephony.events.ConnDisconnectedEv;

final class ConnDisconnectedEvImpl extends ConnEvImpl implements ConnDisconnectedEv {
    /**
     * A connection event with the ConnDisconnectedEv ID. Its call is the connection's call.
     */
    ConnDisconnectedEvImpl(ConnectionImpl connection, int cause) {
        super(connection, ID, cause);
    }
}
