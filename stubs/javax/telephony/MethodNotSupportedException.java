// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

public class MethodNotSupportedException extends Exception {
    public MethodNotSupportedException() {
    }
}
