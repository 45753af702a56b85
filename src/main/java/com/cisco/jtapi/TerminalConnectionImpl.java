package com.cisco.jtapi;

import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;

/**
 * The terminal a connection's call leg is on.
 */
final class TerminalConnectionImpl implements TerminalConnection {
    private final ConnectionImpl connection;
    private final Terminal terminal;

    TerminalConnectionImpl(ConnectionImpl connection, Terminal terminal) {
        this.connection = connection;
        this.terminal = terminal;
    }

    public Terminal getTerminal() {
        return terminal;
    }

    /**
     * Uses the terminal's name, so terminal must not be null.
     */
    public String toString() {
        return "TerminalConnection[" + terminal.getName() + "," + connection + "]";
    }
}
