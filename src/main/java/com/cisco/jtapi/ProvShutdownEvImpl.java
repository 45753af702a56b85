package com.cisco.jtapi;

import javax.telephony.events.ProvShutdownEv;

/**
 * Event sent when the application shuts the provider down.
 */
final class ProvShutdownEvImpl extends ProvEvImpl implements ProvShutdownEv {
    ProvShutdownEvImpl(ProviderImpl provider) {
        // Unlike the service events, this name never carries the provider ID.
        super("ProvShutdownEv", provider);
    }

    public int getID() {
        return ID;
    }
}
