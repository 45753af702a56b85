package com.cisco.cti.protocol;

/**
 * Starts a session: the client names itself and asks for the server's certificate.
 */
public class ProviderInitRequest extends Request
{
    public String serverName;
    public String clientVersion;
    public String applicationInfo;
    public String clientName;

    /**
     * Comes before ProviderOpenRequest: its response supplies the certificate and the nonce that
     * the open request's keyAndNonce needs.
     */
    public ProviderInitRequest(int sequenceNumber, String serverName, String clientVersion, String applicationInfo, String clientName)
    {
        super(sequenceNumber);
        this.serverName = serverName;
        this.clientVersion = clientVersion;
        this.applicationInfo = applicationInfo;
        this.clientName = clientName;
    }
}
