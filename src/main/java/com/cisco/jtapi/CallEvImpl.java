package com.cisco.jtapi;

import javax.telephony.Call;
import javax.telephony.events.CallEv;

/**
 * Base of the call events a call observer receives: event ID, cause and the call.
 */
abstract class CallEvImpl implements CallEv {
    private final CallImpl call;
    private final int id;
    private final int cause;

    CallEvImpl(CallImpl call, int id, int cause) {
        this.call = call;
        this.id = id;
        this.cause = cause;
    }

    public int getID() {
        return id;
    }

    public int getCause() {
        return cause;
    }

    public Call getCall() {
        return call;
    }

    public String toString() {
        // Drops the package name. Example: "CallActiveEvImpl[<call> cause=<n>]".
        return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) + "[" + call + " cause=" + cause + "]";
    }
}
