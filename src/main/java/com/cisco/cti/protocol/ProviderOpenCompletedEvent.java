package com.cisco.cti.protocol;

/**
 * The outcome of an open: reason 0 on success.
 */
public class ProviderOpenCompletedEvent extends ProviderEvent
{
    public int reason;
    /**
     * Read it with a nonzero reason; reason 0 means the open succeeded.
     */
    public String failureDescription;
    public String providerInfoString;
    public UnicodeName loginUserName;
    public boolean bMonitorCallParkDNs;
    public int precedenceValue;
    public int totalControllableDevices;
    public int providerId;
    public int daysUntilPasswordExpiry;
    public String clusterID;
}
