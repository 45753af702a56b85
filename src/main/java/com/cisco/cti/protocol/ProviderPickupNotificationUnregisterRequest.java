package com.cisco.cti.protocol;

/**
 * Ends pickup alerts for a group.
 */
public class ProviderPickupNotificationUnregisterRequest extends Request
{
    /**
     * Give the same number and partition that the register request used.
     */
    public String pickupGroupNumber;
    public String pickupGroupPartition;

    public ProviderPickupNotificationUnregisterRequest(int sequenceNumber, String pickupGroupNumber, String pickupGroupPartition)
    {
        super(sequenceNumber);
        this.pickupGroupNumber = pickupGroupNumber;
        this.pickupGroupPartition = pickupGroupPartition;
    }
}
