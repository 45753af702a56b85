package com.cisco.cti.protocol;

/**
 * Plays DTMF digits (0-15) on a call leg.
 */
public class CallPlayDtmfRequest extends CallRequest
{
    public int[] digits;
    public int duration;

    /**
     * Digits are expected to be 0-15, but no range is checked here. The array is stored by
     * reference.
     */
    public CallPlayDtmfRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, int[] digits, int duration)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.digits = digits;
        this.duration = duration;
    }
}
