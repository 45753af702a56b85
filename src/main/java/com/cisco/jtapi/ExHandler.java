package com.cisco.jtapi;

/**
 * Where the javax.telephony layer reports a failure: it traces the exception and throws it, so the
 * code after a call to traceAndThrow(..) runs only when nothing was wrong.
 */
public final class ExHandler {
    private final ProviderImpl provider;

    ExHandler(ProviderImpl provider) {
        this.provider = provider;
    }

    /**
     * Never returns normally: e is always thrown, after tracing when enabled, and T keeps the
     * caller's declared exception type. A null e ends in NullPointerException from the throw.
     */
    public <T extends Throwable> void traceAndThrow(Object source, T e) throws T {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace(provider + "[" + source + "] throws " + e);
        }
        throw e;
    }
}
