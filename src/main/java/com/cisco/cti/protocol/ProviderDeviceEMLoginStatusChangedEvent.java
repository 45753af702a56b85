package com.cisco.cti.protocol;

/**
 * A user logged in to or out of a device by extension mobility.
 */
public class ProviderDeviceEMLoginStatusChangedEvent extends ProviderEvent
{
    public String deviceName;
    /**
     * Holds the login or logout status; its values are not decoded here.
     */
    public int EMStatus;
}
