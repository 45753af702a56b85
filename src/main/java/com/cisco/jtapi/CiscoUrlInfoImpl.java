package com.cisco.jtapi;

/**
 * A party's SIP URL: host, user and port.
 */
final class CiscoUrlInfoImpl {
    private final String host;
    private final String user;
    private final int port;

    CiscoUrlInfoImpl(String host, String user, int port, int transportType, int urlType) {
        this.host = host;
        this.user = user;
        this.port = port;
    }

    public String toString() {
        // E.g. user u, host h and port 5060 print as u@h:5060.
        return user + "@" + host + ":" + port;
    }
}
