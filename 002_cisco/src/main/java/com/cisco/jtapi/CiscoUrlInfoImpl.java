package com.cisco.jtapi;

/**
 * A party's SIP URL: host, user, port, transport and URL type.
 */
final class CiscoUrlInfoImpl {
    private final String host;
    private final String user;
    private final int port;
    private final int transportType;
    private final int urlType;

    CiscoUrlInfoImpl(String host, String user, int port, int transportType, int urlType) {
        this.host = host;
        this.user = user;
        this.port = port;
        this.transportType = transportType;
        this.urlType = urlType;
    }

    public String toString() {
        return user + "@" + host + ":" + port;
    }
}
