package com.cisco.cti.protocol;

/**
 * A feature registration ended.
 */
public class ProviderFeatureActivationUnRegisteredEvent extends ProviderEvent
{
    /**
     * The featureID whose registration ended, as registered by
     * ProviderRegisterFeatureActivationRequest.
     */
    public int featureID;
    public int reason;
}
