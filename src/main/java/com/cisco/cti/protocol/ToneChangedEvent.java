package com.cisco.cti.protocol;

/**
 * The tone on a call leg changed.
 */
public class ToneChangedEvent extends CallEvent
{
    /**
     * Tone, feature and direction values are passed through undecoded here.
     */
    public int tone;
    public int featureID;
    public int codeRequired;
    public int toneDirection;
}
