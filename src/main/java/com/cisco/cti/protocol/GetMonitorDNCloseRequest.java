package com.cisco.cti.protocol;

/**
 * Ends a park-DN enumeration.
 */
public class GetMonitorDNCloseRequest extends Request
{
    public int monitorDNenumerationHandle;

    /**
     * Names the enumeration by the same handle field that GetMonitorDNFetchRequest carries.
     */
    public GetMonitorDNCloseRequest(int sequenceNumber, int monitorDNenumerationHandle)
    {
        super(sequenceNumber);
        this.monitorDNenumerationHandle = monitorDNenumerationHandle;
    }
}
