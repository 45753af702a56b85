package com.cisco.cti.protocol;

/**
 * Park DNs of an enumeration; more is set while others follow.
 */
public class GetMonitorDNFetchResponse extends Response
{
    public boolean more;
    public DNInfo[] dninfo;

    /**
     * dninfo is kept as the caller's array, not copied, and nothing here rejects null.
     */
    public GetMonitorDNFetchResponse(int sequenceNumber, boolean more, DNInfo[] dninfo)
    {
        super(sequenceNumber);
        this.more = more;
        this.dninfo = dninfo;
    }
}
