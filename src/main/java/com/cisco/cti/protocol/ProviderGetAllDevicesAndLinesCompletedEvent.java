package com.cisco.cti.protocol;

/**
 * Follows the last DeviceLineInfoEvent of the request with sequence number requestId.
 */
public class ProviderGetAllDevicesAndLinesCompletedEvent extends ProviderEvent
{
    /**
     * Match against the sequenceNumber the ProviderGetAllDevicesAndLinesRequest was sent with.
     */
    public int requestId;
    public int result;
}
