package com.cisco.cti.protocol;

/**
 * Follows the DeviceLineInfoEvent of a single device.
 */
public class ProviderGetSingleDeviceAndLinesCompletedEvent extends ProviderEvent
{
    /**
     * Ties this completion to its request, as requestId does for the all-devices event.
     */
    public int requestId;
    public int result;
}
