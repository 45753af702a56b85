package com.cisco.jtapi;

import javax.telephony.events.CallObservationEndedEv;

final class CallObservationEndedEvImpl extends CallEvImpl implements CallObservationEndedEv {
    /**
     * The last event an observer gets for this call. The cause comes from the caller.
     */
    CallObservationEndedEvImpl(CallImpl call, int cause) {
        super(call, ID, cause);
    }
}
