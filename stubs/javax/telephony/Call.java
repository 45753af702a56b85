// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * A telephone call: the connections of its addresses.
 */
public interface Call {
    int IDLE = 0x20;
    int ACTIVE = 0x21;
    int INVALID = 0x22;

    int getState();

    Connection[] getConnections();
}
