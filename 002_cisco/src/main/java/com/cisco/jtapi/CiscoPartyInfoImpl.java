package com.cisco.jtapi;

import javax.telephony.Address;

/**
 * What is known of a party of a call: its address, names, presentation flags, voice-mail box,
 * number type and SIP URL.
 */
final class CiscoPartyInfoImpl {
    private final CiscoUrlInfoImpl urlInfo;
    private final Address address;
    private final String displayName;
    private final String unicodeDisplayName;
    private final int locale;
    private final boolean addressPi;
    private final boolean displayNamePi;
    private final String voiceMailBox;
    private final int numberType;

    CiscoPartyInfoImpl(CiscoUrlInfoImpl urlInfo, Address address, String displayName, String unicodeDisplayName,
            int locale, boolean addressPi, boolean displayNamePi, String voiceMailBox, int numberType) {
        this.urlInfo = urlInfo;
        this.address = address;
        this.displayName = displayName;
        this.unicodeDisplayName = unicodeDisplayName;
        this.locale = locale;
        this.addressPi = addressPi;
        this.displayNamePi = displayNamePi;
        this.voiceMailBox = voiceMailBox;
        this.numberType = numberType;
    }

    public String toString() {
        return "CiscoPartyInfo[" + address + "," + displayName + "]";
    }
}
