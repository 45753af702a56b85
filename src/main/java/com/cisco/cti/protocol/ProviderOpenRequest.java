package com.cisco.cti.protocol;

/**
 * Logs in: the password and the SSO/OAuth token are encrypted with keyAndNonce's key.
 */
public class ProviderOpenRequest extends Request
{
    public String serverName;
    public String clientVersion;
    public String login;
    /**
     * Bytes rather than a String, as it travels encrypted with the key in keyAndNonce.
     */
    public byte[] password;
    public ProviderEventFilter filter;
    public String applicationInfo;
    public int desiredServerHeartbeat;
    public int reserved;
    public int cmAssignedApplicationID;
    public String clientName;
    public int applicationPriority;
    public String ssoTicket;
    public int authenticationMode;
    public boolean clear;
    /**
     * The client's key followed by the nonce from ProviderInitResponse.
     */
    public byte[] keyAndNonce;
    public byte[] oauthToken;

    /**
     * Arguments follow the field order; many neighbouring ints and Strings mean a swapped pair
     * still compiles.
     */
    public ProviderOpenRequest(int sequenceNumber, String serverName, String clientVersion, String login, byte[] password, ProviderEventFilter filter, String applicationInfo, int desiredServerHeartbeat, int reserved, int cmAssignedApplicationID, String clientName, int applicationPriority, String ssoTicket, int authenticationMode, boolean clear, byte[] keyAndNonce, byte[] oauthToken)
    {
        super(sequenceNumber);
        this.serverName = serverName;
        this.clientVersion = clientVersion;
        this.login = login;
        this.password = password;
        this.filter = filter;
        this.applicationInfo = applicationInfo;
        this.desiredServerHeartbeat = desiredServerHeartbeat;
        this.reserved = reserved;
        this.cmAssignedApplicationID = cmAssignedApplicationID;
        this.clientName = clientName;
        this.applicationPriority = applicationPriority;
        this.ssoTicket = ssoTicket;
        this.authenticationMode = authenticationMode;
        this.clear = clear;
        this.keyAndNonce = keyAndNonce;
        this.oauthToken = oauthToken;
    }
}
