package com.cisco.jtapi;

import javax.telephony.Address;

/**
 * What is known of a party of a call: its address and display name.
 */
final class CiscoPartyInfoImpl {
    private final Address address;
    private final String displayName;

    CiscoPartyInfoImpl(CiscoUrlInfoImpl urlInfo, Address address, String displayName, String unicodeDisplayName,
            int locale, boolean addressPi, boolean displayNamePi, String voiceMailBox, int numberType) {
        this.address = address;
        this.displayName = displayName;
    }

    /**
     * Shows only the address and display name, e.g. address 1000 and name Lobby give
     * CiscoPartyInfo[1000,Lobby].
     */
    public String toString() {
        return "CiscoPartyInfo[" + address + "," + displayName + "]";
    }
}
