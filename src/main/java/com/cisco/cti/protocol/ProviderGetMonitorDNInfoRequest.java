package com.cisco.cti.protocol;

/**
 * Starts an enumeration of the monitored park DNs.
 */
public class ProviderGetMonitorDNInfoRequest extends Request
{
    /**
     * Sent as given; this class gives it no meaning.
     */
    public int reserved;

    public ProviderGetMonitorDNInfoRequest(int sequenceNumber, int reserved)
    {
        super(sequenceNumber);
        this.reserved = reserved;
    }
}
