package com.cisco.cti.protocol;

/**
 * Plays a tone on a call leg.
 */
public class CallPlayToneRequest extends CallRequest
{
    public int tone;
    public int cadence;

    /**
     * Tone and cadence are passed as given, with no check here.
     */
    public CallPlayToneRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int tone, int cadence)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.tone = tone;
        this.cadence = cadence;
    }
}
