package com.cisco.cti.protocol;

/**
 * Asks to hear when a feature is activated.
 */
public class ProviderRegisterFeatureActivationRequest extends Request
{
    /**
     * Activations then arrive as ProviderFeatureActivatedEvent with this value as featureID.
     */
    public int feature;

    public ProviderRegisterFeatureActivationRequest(int sequenceNumber, int feature)
    {
        super(sequenceNumber);
        this.feature = feature;
    }
}
