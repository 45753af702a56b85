// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * Loads a JtapiPeer class by name; no name gives the class DefaultJtapiPeer.
 */
public class JtapiPeerFactory {
    private JtapiPeerFactory() {
    }

    public static synchronized JtapiPeer getJtapiPeer(String peerName) throws JtapiPeerUnavailableException {
        if (peerName == null || peerName.length() == 0) {
            peerName = "DefaultJtapiPeer";
        }
        try {
            return (JtapiPeer) Class.forName(peerName).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            throw new JtapiPeerUnavailableException("JtapiPeer " + peerName + " unavailable: " + e);
        }
    }
}
