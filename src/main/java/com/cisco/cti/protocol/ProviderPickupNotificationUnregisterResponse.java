package com.cisco.cti.protocol;

/**
 * Confirms ProviderPickupNotificationUnregisterRequest.
 */
public class ProviderPickupNotificationUnregisterResponse extends Response
{
    /**
     * The client ended these alerts here, unlike in
     * ProviderPickupNotificationRegistrationClosedEvent.
     */
    public ProviderPickupNotificationUnregisterResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
