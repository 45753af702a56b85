package com.cisco.cti.protocol;

/**
 * The handle of a park-DN enumeration.
 */
public class ProviderGetMonitorDNInfoResponse extends Response
{
    /**
     * Identifies the enumeration that ProviderGetMonitorDNInfoRequest started; keep it for that
     * enumeration.
     */
    public int monitorDNenumerationHandle;

    public ProviderGetMonitorDNInfoResponse(int sequenceNumber, int monitorDNenumerationHandle)
    {
        super(sequenceNumber);
        this.monitorDNenumerationHandle = monitorDNenumerationHandle;
    }
}
