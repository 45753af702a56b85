package com.cisco.cti.protocol;

/**
 * Confirms ProviderRegisterFeatureActivationRequest.
 */
public class ProviderRegisterFeatureActivationResponse extends Response
{
    /**
     * Confirms the registration; ProviderFeatureActivationUnRegisteredEvent reports when it ends.
     */
    public ProviderRegisterFeatureActivationResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
