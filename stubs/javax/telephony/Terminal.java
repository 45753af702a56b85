// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * A device (phone, CTI port, route point) of the provider.
 */
public interface Terminal {
    String getName();

    Address[] getAddresses();
}
