// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String s) {
        super(s);
    }
}
