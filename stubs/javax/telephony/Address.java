// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

import javax.telephony.capabilities.AddressCapabilities;

/**
 * A telephone number (directory number) of the provider.
 */
public interface Address {
    String getName();

    Terminal[] getTerminals();

    Connection[] getConnections();

    void addObserver(AddressObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;

    AddressObserver[] getObservers();

    void removeObserver(AddressObserver observer);

    void addCallObserver(CallObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;

    CallObserver[] getCallObservers();

    void removeCallObserver(CallObserver observer);

    AddressCapabilities getCapabilities();
}
