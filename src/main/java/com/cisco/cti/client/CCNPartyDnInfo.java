package com.cisco.cti.client;

import com.cisco.cti.protocol.PartyDNInfo;
import com.cisco.cti.protocol.SipUrlInfo;

/**
 * The partition, voice-mail box and number type of a party's directory number.
 */
public final class CCNPartyDnInfo
{
    private final String partition;
    private final String voiceMailBox;
    private final int numberType;
    /**
     * Public and final, unlike the private fields above, which have getters.
     */
    public final SipUrlInfo unModifiedsipUrl;

    /**
     * A null info gives null partition, voice-mail box and SIP URL and a number type of 0, so
     * callers need no null check before building one.
     */
    public CCNPartyDnInfo(PartyDNInfo info)
    {
        partition = info == null ? null : info.partition;
        voiceMailBox = info == null ? null : info.voiceMailBox;
        numberType = info == null ? 0 : info.numberType;
        unModifiedsipUrl = info == null ? null : info.unModifiedsipUrl;
    }

    public String getPartition()
    {
        return partition;
    }

    public String getVoiceMailBox()
    {
        return voiceMailBox;
    }

    public int getNumberType()
    {
        return numberType;
    }
}
