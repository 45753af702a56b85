package com.cisco.cti.protocol;

/**
 * A device's video capabilities.
 */
public class MultiMediaCapability
{
    /**
     * Not in Message.NAMES, so it travels only inside a message.
     */
    public int videoCapability;
    public int telepresenceInfo;
    public int screenCount;
}
