package com.cisco.cti.protocol;

/**
 * A call was parked at or taken from a park DN (parkState 1 parked, 2 unparked).
 */
public class LineParkStatusEvent extends LineEvent
{
    /**
     * Decoded after LineEvent's fields, each class's own sorted by name, not in this order.
     */
    public int globalCallManagerID;
    public int globalCallID;
    public String cause;
    public int parkState;
    public String parkDN;
    public String parkPartition;
    public String parkedDN;
    public String parkedPartition;
    public boolean unparkForRNA;
}
