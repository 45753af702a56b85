// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.capabilities;

/**
 * What an address allows.
 */
public interface AddressCapabilities {
    boolean isObservable();
}
