// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

public class ProviderUnavailableException extends RuntimeException {

    public ProviderUnavailableException(String s) {
        super(s);
    }
}
