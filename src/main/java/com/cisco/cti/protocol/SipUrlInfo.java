package com.cisco.cti.protocol;

/**
 * The parts of a SIP URL.
 */
public class SipUrlInfo
{
    /**
     * host, user and port are held apart; no whole URL string is kept.
     */
    public String host;
    public String user;
    public int port;
    public int transPortType;
    public int urlType;
}
