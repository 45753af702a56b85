// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * An implementation's entry point: hands out its providers.
 */
public interface JtapiPeer {
    /**
     * The string names the server and the login, in the implementation's own form.
     */
    Provider getProvider(String providerString) throws ProviderUnavailableException;

    /**
     * The services (servers) that this peer's providers can be opened on.
     */
    String[] getServices();
}
