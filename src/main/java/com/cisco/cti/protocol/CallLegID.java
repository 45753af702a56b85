package com.cisco.cti.protocol;

/**
 * A call leg named in an event.
 */
public class CallLegID
{
    /**
     * A leg is identified by both ids together, never by callLegID alone.
     */
    public int callManagerID;
    public int callLegID;
}
