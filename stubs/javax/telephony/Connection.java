// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * The part an address takes in a call.
 */
public interface Connection {
    int IDLE = 0x30;
    int ALERTING = 0x32;
    int CONNECTED = 0x33;
    int DISCONNECTED = 0x34;

    int getState();

    Call getCall();

    Address getAddress();

    TerminalConnection[] getTerminalConnections();
}
