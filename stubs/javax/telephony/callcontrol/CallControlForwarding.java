// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcontrol;

/**
 * One forwarding instruction of an address: where to and when.
 */
public class CallControlForwarding {
    public static final int FORWARD_UNCONDITIONALLY = 0x1;

    private final String destinationAddress;
    private final int type;

    public CallControlForwarding(String destinationAddress, int type) {
        this.destinationAddress = destinationAddress;
        this.type = type;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public int getType() {
        return type;
    }
}
