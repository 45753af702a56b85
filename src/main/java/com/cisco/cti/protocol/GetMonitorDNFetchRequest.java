package com.cisco.cti.protocol;

/**
 * Fetches the next park DNs of an enumeration.
 */
public class GetMonitorDNFetchRequest extends Request
{
    public int monitorDNenumerationHandle;
    public int count;

    /**
     * count is stored unchecked, so zero or negative values are passed on as they are.
     */
    public GetMonitorDNFetchRequest(int sequenceNumber, int monitorDNenumerationHandle, int count)
    {
        super(sequenceNumber);
        this.monitorDNenumerationHandle = monitorDNenumerationHandle;
        this.count = count;
    }
}
