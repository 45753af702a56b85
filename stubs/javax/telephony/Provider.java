// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * A session with the telephony server: its addresses, terminals and service state.
 */
public interface Provider {
    int IN_SERVICE = 0x10;
    int OUT_OF_SERVICE = 0x11;
    int SHUTDOWN = 0x12;

    int getState();

    Address getAddress(String number) throws InvalidArgumentException;

    Address[] getAddresses() throws ResourceUnavailableException;

    Terminal getTerminal(String name) throws InvalidArgumentException;

    Terminal[] getTerminals() throws ResourceUnavailableException;

    void addObserver(ProviderObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;

    void shutdown();
}
