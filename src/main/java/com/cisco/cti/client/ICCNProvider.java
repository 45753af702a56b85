package com.cisco.cti.client;

import java.util.Enumeration;

/**
 * A session with the CTI server: how it is set up, opened and closed, and the devices, park DNs,
 * pickup groups and features it gives access to.
 */
public interface ICCNProvider
{
    /**
     * The value is kept as one string even though the parameter names a list. getCurrentServerName
     * is a separate getter from getServerName.
     */
    void setServerName(String serverList);

    String getServerName();

    String getCurrentServerName();

    void setLogin(String login);

    String getLogin();

    /**
     * Write-only: there is no getter for the password, unlike login and app info.
     */
    void setPassword(String password);

    void setAppInfo(String appInfo);

    String getAppInfo();

    void setSSOTicket(String ssoTicket, int useSSO);

    void setSSOOauthToken(String token, int tokenType);

    void setSecurityOptions(boolean securityOptions);

    void setFIPSCompliant(boolean fipsCompliant);

    void setInstanceID(String instanceID);

    void setTFTPServer(String tftpServer);

    void setCAPFServer(String capfServer);

    void setCertificatePath(String certificatePath);

    /**
     * Write-only as well. None of the certificate or security setters has a matching getter.
     */
    void setCertStorePassphrase(String passphrase);

    void setClientCertificate(String clientCert);

    void setServerCertificate(String serverCert);

    /**
     * The listener given here receives every ICCNProviderEvents callback for the session. Open and
     * Close report failure as CCNException.
     */
    void Open(ICCNProviderEvents listener) throws CCNException;

    void Close() throws CCNException;

    String getProviderID();

    int getCTIProviderID();

    String getCallManagerVersion();

    String getClusterID();

    Enumeration EnumerateDevices() throws CCNException;

    Enumeration EnumerateCalls() throws CCNException;

    ICCNDevice GetDevice(String deviceName) throws CCNException;

    ICCNDevice CreateDevice(String deviceName) throws CCNException;

    void RemoveDevice(String deviceName) throws CCNException;

    MediaDeviceConfigInfo GetDeviceConfigInfo(String deviceName) throws CCNException;

    CCNGlobalCallID CreateGlobalCallID() throws CCNException;

    CCNGlobalCallID CreateGlobalCallID(int flags) throws CCNException;

    /**
     * Park DN notices go to this ICCNLineEvents observer, not to the provider listener.
     * CloseParkDns takes no argument.
     */
    void OpenParkDns(ICCNLineEvents observer);

    void CloseParkDns();

    Enumeration EnumerateParkDns() throws CCNException;

    void registerPickupAlert(String pickupGroupNumber, String pickupGroupPartition) throws CCNException;

    void unregisterPickupAlert(String pickupGroupNumber, String pickupGroupPartition) throws CCNException;

    /**
     * Returns an array and declares no CCNException, unlike the Enumeration-based lookups above.
     */
    CCNPickupGroup[] getRegisteredPickupGroups();

    void RegisterFeature(int feature) throws CCNException;

    boolean canControlAnyDevice();

    boolean canMonitorParkDNs();

    boolean canModifyCallingParty();

    boolean canRecord();

    boolean canMonitor();

    boolean canSupportIPv6();

    boolean canAutoPickup();

    int getProviderCapabilityBitmask();

    void setCallbackGuardEnabled(boolean enabled);

    /** The lock the javax.telephony layer holds while it changes the observers of a shared line's address. */
    Object getSharedlineLock();
}
