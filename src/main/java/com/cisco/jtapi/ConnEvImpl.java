package com.cisco.jtapi;

import javax.telephony.Connection;
import javax.telephony.events.ConnEv;

/**
 * Base of the connection events: a call event that names one connection of the call.
 */
abstract class ConnEvImpl extends CallEvImpl implements ConnEv {
    private final ConnectionImpl connection;

    ConnEvImpl(ConnectionImpl connection, int id, int cause) {
        // The connection must not be null, since its call becomes the event's call.
        super(connection.call, id, cause);
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Appends the connection to the call event's own text.
     */
    public String toString() {
        return super.toString() + connection;
    }
}
