// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

public class JtapiPeerUnavailableException extends Exception {

    public JtapiPeerUnavailableException(String s) {
        super(s);
    }
}
