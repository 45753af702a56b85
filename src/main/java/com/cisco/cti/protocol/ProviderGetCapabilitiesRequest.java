package com.cisco.cti.protocol;

/**
 * Asks what this provider may do.
 */
public class ProviderGetCapabilitiesRequest extends Request
{
    /**
     * Answered by ProviderGetCapabilitiesResponse carrying a ProviderCapabilitiesInfo.
     */
    public ProviderGetCapabilitiesRequest(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
