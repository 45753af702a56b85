package com.cisco.cti.protocol;

/**
 * A line's voice mail pilot changed.
 */
public class ProviderDeviceLineAssociatedInfoEvent extends ProviderEvent
{
    /**
     * deviceName, lineDn and lineDPartition together name the line whose pilot changed.
     */
    public String deviceName;
    public String lineDn;
    public String lineDPartition;
    public String voiceMailPilot;
}
