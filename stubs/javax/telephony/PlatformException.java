// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * An unexpected failure of the implementation or the server; unchecked.
 */
public class PlatformException extends RuntimeException {

    public PlatformException(String s) {
        super(s);
    }
}
