package com.cisco.jtapi;

import javax.telephony.events.CallActiveEv;

/**
 * The call handler sends this once, when the first connection turns an idle call active.
 */
final class CallActiveEvImpl extends CallEvImpl implements CallActiveEv {
    CallActiveEvImpl(CallImpl call, int cause) {
        super(call, ID, cause);
    }
}
