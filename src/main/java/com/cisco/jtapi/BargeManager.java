package com.cisco.jtapi;

import com.cisco.cti.client.ICCNCall;

/**
 * A barge in progress, by the barge's transaction ID: while it lasts, a global call ID change of
 * the surviving call moves the barging leg's connection from its old call into the final one.
 */
final class BargeManager {
    final int transactionID;

    BargeManager(int transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * The old call gives up the leg's connection first, then the final call takes it in. When both
     * are the same call, only the second step runs. Both steps use the cause mapped from the CTI
     * reason.
     */
    final void globalCallIDChanged(ICCNCall leg, JTAPICallInfo info, AddressImpl address, CallImpl finalCall, CallImpl oldCall) {
        int reason = info.getCCNCallInfo().getReason();
        if (oldCall != null && oldCall != finalCall) {
            oldCall.handler.markTransferred(leg, address, reason);
        }
        if (finalCall != null) {
            finalCall.handler.remoteConnectionChanged(leg, address, reason, info, CallHandler.cause(reason));
        }
    }
}
