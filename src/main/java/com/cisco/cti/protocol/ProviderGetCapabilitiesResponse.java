package com.cisco.cti.protocol;

/**
 * What this provider may do.
 */
public class ProviderGetCapabilitiesResponse extends Response
{
    /**
     * A ProviderUserChangedEvent may later carry a newer ProviderCapabilitiesInfo.
     */
    public ProviderCapabilitiesInfo providerCapabilitiesInfo;

    public ProviderGetCapabilitiesResponse(int sequenceNumber, ProviderCapabilitiesInfo providerCapabilitiesInfo)
    {
        super(sequenceNumber);
        this.providerCapabilitiesInfo = providerCapabilitiesInfo;
    }
}
