package com.cisco.jtapi;

import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.ICCNCallInfo;

/**
 * A call's parties as the JTAPI layer reads them from the CTI call info. The CTI call info carries
 * no display names, so the names are null and presentation is allowed.
 */
final class JTAPICallInfo {
    private final ICCNCallInfo info;

    /**
     * The provider argument is not kept. info may be null, and every party getter then returns
     * null.
     */
    JTAPICallInfo(ICCNCallInfo info, ProviderImpl provider) {
        this.info = info;
    }

    ICCNCallInfo getCCNCallInfo() {
        return info;
    }

    String getCallingParty() {
        return info == null ? null : info.getCallingParty();
    }

    String getCalledParty() {
        return info == null ? null : info.getCalledParty();
    }

    String getCallingPartyPartition() {
        return info == null ? null : partition(info.getCallingPartyDnInfo());
    }

    String getCalledPartyPartition() {
        return info == null ? null : partition(info.getCalledPartyDnInfo());
    }

    private static String partition(CCNPartyDnInfo dnInfo) {
        return dnInfo == null ? null : dnInfo.getPartition();
    }

    String getCallingPartyName() {
        return null;
    }

    String getCalledPartyName() {
        return null;
    }

    /**
     * All four presentation flags are fixed at true, which matches the class note that
     * presentation is allowed.
     */
    boolean getCallingPartyPi() {
        return true;
    }

    boolean getCalledPartyPi() {
        return true;
    }

    boolean getCallingPartyNamePi() {
        return true;
    }

    boolean getCalledPartyNamePi() {
        return true;
    }

    String getCurrentCallingPartyUnicodeDisplayName() {
        return null;
    }

    /**
     * Both locales are 0, to go with the null display names.
     */
    int getCurrentCallingPartyUnicodeDisplayNamelocale() {
        return 0;
    }

    String getCurrentCalledPartyUnicodeDisplayName() {
        return null;
    }

    int getCurrentCalledPartyUnicodeDisplayNamelocale() {
        return 0;
    }

    public String toString() {
        // A null party prints as "null", e.g. "1000->null".
        return getCallingParty() + "->" + getCalledParty();
    }
}
