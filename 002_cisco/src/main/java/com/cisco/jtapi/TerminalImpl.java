package com.cisco.jtapi;

import com.cisco.cti.client.ICCNDevice;
import com.cisco.cti.client.implementation.Device;
import com.cisco.cti.util.VectorLight;

import javax.telephony.Address;
import javax.telephony.Terminal;

/**
 * A device of the provider, with the addresses of its lines.
 */
public class TerminalImpl implements Terminal {
    final ProviderImpl provider;
    /** The CTI device. */
    final ICCNDevice I;
    /** The addresses of the device's lines, in the order they were added. */
    final VectorLight addresses = new VectorLight();

    TerminalImpl(ProviderImpl provider, ICCNDevice device) {
        this.provider = provider;
        I = device;
    }

    public String getName() {
        return I.getName();
    }

    /** Null when the terminal has none. */
    public Address[] getAddresses() {
        synchronized (addresses) {
            if (addresses.isEmpty()) {
                return null;
            }
            Address[] a = new Address[addresses.size()];
            addresses.copyInto(a);
            return a;
        }
    }

    public boolean isRegistered() {
        return ((Device) I).isRegistered();
    }

    public boolean isRestricted() {
        return ((Device) I).isRestricted();
    }

    public String toString() {
        return getName();
    }
}
