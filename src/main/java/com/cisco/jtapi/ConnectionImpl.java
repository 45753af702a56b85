package com.cisco.jtapi;

import com.cisco.cti.client.ICCNCall;
import com.cisco.jtapi.extensions.CiscoConnectionID;
import com.cisco.jtapi.extensions.CiscoHuntConnection;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;

/**
 * The part an address takes in a call. A connection of a monitored line has that line's call leg;
 * a far-end connection has none and follows the leg of the other party.
 */
public class ConnectionImpl implements Connection {
    final CallImpl call;
    final AddressImpl address;
    /** The call leg on the address's line; null for a far-end connection. */
    ICCNCall leg;
    int state = IDLE;
    ConnectionIDImpl id;
    CiscoHuntConnection huntConnection;
    private TerminalConnectionImpl terminalConnection;

    ConnectionImpl(CallImpl call, AddressImpl address, ICCNCall leg) {
        this.call = call;
        this.address = address;
        this.leg = leg;
        // The ID is fixed here from the leg's call ID. A far-end connection gets an ID built from
        // null, and assigning leg later does not change it.
        id = new ConnectionIDImpl(leg == null ? null : leg.getCallID());
    }

    public int getState() {
        return state;
    }

    public Call getCall() {
        return call;
    }

    public Address getAddress() {
        return address;
    }

    /** The terminal of the call leg's line; empty for a far-end connection. */
    public TerminalConnection[] getTerminalConnections() {
        // The terminal connection is made lazily and at most once. It is made only for a leg on an
        // IntraProviderAddress whose line has a terminal, and once made it is returned even if leg
        // is later cleared.
        if (terminalConnection == null && leg != null && address instanceof IntraProviderAddress) {
            Terminal terminal = ((IntraProviderAddress) address).getTerminal(leg.getLine());
            if (terminal != null) {
                terminalConnection = new TerminalConnectionImpl(this, terminal);
            }
        }
        // A new array is returned on every call. It is empty rather than null when there is no
        // terminal connection.
        return terminalConnection == null ? new TerminalConnection[0] : new TerminalConnection[] {terminalConnection};
    }

    final ICCNCall getLeg() {
        return leg;
    }

    public CiscoConnectionID getConnectionID() {
        return id;
    }

    final void setCiscoHuntConnection(CiscoHuntConnection huntConnection) {
        this.huntConnection = huntConnection;
    }

    public String toString() {
        return "Connection[" + address + " state=" + state + "]";
    }
}
