package com.cisco.jtapi;

import javax.telephony.events.CallInvalidEv;

final class CallInvalidEvImpl extends CallEvImpl implements CallInvalidEv {
    /**
     * A call event with the CallInvalidEv ID and the caller's cause.
     */
    CallInvalidEvImpl(CallImpl call, int cause) {
        super(call, ID, cause);
    }
}
