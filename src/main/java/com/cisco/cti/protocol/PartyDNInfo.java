package com.cisco.cti.protocol;

/**
 * More about a party's directory number.
 */
public class PartyDNInfo
{
    /**
     * Not in Message.NAMES, so it travels only nested inside a message.
     */
    public String partition;
    public String voiceMailBox;
    public int numberType;
    public SipUrlInfo unModifiedsipUrl;
}
