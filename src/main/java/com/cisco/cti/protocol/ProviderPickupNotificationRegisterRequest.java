package com.cisco.cti.protocol;

/**
 * Asks for alerts of calls a pickup group can pick up.
 */
public class ProviderPickupNotificationRegisterRequest extends Request
{
    /**
     * Number and partition together name the group; unregistering and the alerts use the same
     * pair.
     */
    public String pickupGroupNumber;
    public String pickupGroupPartition;

    public ProviderPickupNotificationRegisterRequest(int sequenceNumber, String pickupGroupNumber, String pickupGroupPartition)
    {
        super(sequenceNumber);
        this.pickupGroupNumber = pickupGroupNumber;
        this.pickupGroupPartition = pickupGroupPartition;
    }
}
