package com.cisco.cti.protocol;

/**
 * The server ended the pickup alerts of a group.
 */
public class ProviderPickupNotificationRegistrationClosedEvent extends ProviderEvent
{
    public String pickupGroupNumber;
    public String pickupGroupPartition;
    /**
     * The server ended these alerts; the client asked for no unregistration here.
     */
    public int reason;
}
