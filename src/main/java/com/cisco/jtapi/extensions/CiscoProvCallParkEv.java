package com.cisco.jtapi.extensions;

import javax.telephony.events.ProvEv;

/**
 * A call on one of the provider's park DNs changed: parked, picked up again or gone. The called
 * party may be null.
 */
public interface CiscoProvCallParkEv extends ProvEv {
    /**
     * Provider event ID, outside the 1101 to 1110 address event range.
     */
    int ID = 1201;

    String getCalledParty();
}
