package com.cisco.cti.protocol;

/**
 * Confirms ProviderPickupNotificationRegisterRequest.
 */
public class ProviderPickupNotificationRegisterResponse extends Response
{
    /**
     * Alerts then arrive as ProviderCallPickupAlertEvent for the registered group.
     */
    public ProviderPickupNotificationRegisterResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
