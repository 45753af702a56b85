package com.cisco.jtapi.extensions;

import javax.telephony.events.ProvEv;

/**
 * A call on one of the provider's park DNs changed: parked, picked up again or gone. Names and
 * partitions may be null.
 */
public interface CiscoProvCallParkEv extends ProvEv {
    int ID = 1201;

    /** The party that parked the call (the call's last redirecting party). */
    String getParkingParty();

    String getParkingPartyPartition();

    String getCallingParty();

    String getCallingPartyPartition();

    String getCalledParty();

    String getCalledPartyPartition();

    /** The call's state on the park DN, as the CTI client reports it. */
    int getCallState();

    int getReason();

    /** Identifies the call on the park DN across its events. */
    int getCallID();
}
