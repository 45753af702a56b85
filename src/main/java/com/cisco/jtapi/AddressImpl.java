package com.cisco.jtapi;

import com.cisco.cti.util.VectorLight;

import javax.telephony.AddressObserver;
import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidStateException;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.callcontrol.CallControlAddress;
import javax.telephony.callcontrol.CallControlForwarding;
import javax.telephony.capabilities.AddressCapabilities;

/**
 * Base of the addresses: a directory number with its partition and type, of one provider, with
 * the connections it has in calls. Used as it is, it is a party outside the provider's domain:
 * it has no terminals and cannot be observed or changed.
 */
public class AddressImpl implements CallControlAddress {
    /** The provider. */
    final ProviderImpl provider;
    /** The type. */
    int type;
    /** The directory number. */
    final String name;
    /** The partition; null or "" for none. */
    final String partition;
    /** The connections (ConnectionImpl) of this address. */
    final VectorLight connections = new VectorLight();

    AddressImpl(String name, String partition, ProviderImpl provider) {
        this.name = name;
        this.partition = partition;
        this.provider = provider;
    }

    /**
     * The directory number as given, without partition; toPrintString adds the partition.
     */
    public final String getName() {
        return name;
    }

    public final String getPartition() {
        return partition;
    }

    /** Null when the address has none. */
    public Connection[] getConnections() {
        // The array is copied under the vector's lock, the same lock the call handler holds while
        // adding or removing connections, so it is one consistent snapshot.
        synchronized (connections) {
            // An address with no connections gives null, not an empty array.
            if (connections.isEmpty()) {
                return null;
            }
            Connection[] c = new Connection[connections.size()];
            connections.copyInto(c);
            return c;
        }
    }

    /** Name and partition, as the traces show the address. */
    public final String toPrintString() {
        // Example: "1000" with partition "PT1" prints "1000:PT1"; with a null or empty partition
        // it prints "1000".
        return partition == null || partition.length() == 0 ? name : name + ":" + partition;
    }

    public String toString() {
        return toPrintString();
    }

    public Terminal[] getTerminals() {
        // This address has no terminals, so null rather than an empty array.
        return null;
    }

    public void addObserver(AddressObserver observer) throws ResourceUnavailableException, MethodNotSupportedException {
        // Observing this address is not supported; callers get MethodNotSupportedException.
        throw new MethodNotSupportedExceptionImpl();
    }

    public AddressObserver[] getObservers() {
        return null;
    }

    /**
     * Removing an observer that could never be added does nothing.
     */
    public void removeObserver(AddressObserver observer) {
    }

    public void addCallObserver(CallObserver observer) throws ResourceUnavailableException, MethodNotSupportedException {
        throw new MethodNotSupportedExceptionImpl();
    }

    public CallObserver[] getCallObservers() {
        return null;
    }

    public void removeCallObserver(CallObserver observer) {
    }

    public AddressCapabilities getCapabilities() {
        // No capabilities are reported for this address.
        return null;
    }

    public void setForwarding(CallControlForwarding[] instructions)
            throws MethodNotSupportedException, InvalidStateException, InvalidArgumentException {
        // Forwarding, do-not-disturb and message waiting all throw for this address.
        throw new MethodNotSupportedExceptionImpl();
    }

    public CallControlForwarding[] getForwarding() throws MethodNotSupportedException {
        throw new MethodNotSupportedExceptionImpl();
    }

    public void cancelForwarding() throws MethodNotSupportedException, InvalidStateException {
        throw new MethodNotSupportedExceptionImpl();
    }

    public void setDoNotDisturb(boolean enable) throws MethodNotSupportedException, InvalidStateException {
        throw new MethodNotSupportedExceptionImpl();
    }

    public boolean getDoNotDisturb() throws MethodNotSupportedException {
        throw new MethodNotSupportedExceptionImpl();
    }

    public void setMessageWaiting(boolean enable) throws MethodNotSupportedException, InvalidStateException {
        throw new MethodNotSupportedExceptionImpl();
    }

    public boolean getMessageWaiting() throws MethodNotSupportedException {
        throw new MethodNotSupportedExceptionImpl();
    }
}
