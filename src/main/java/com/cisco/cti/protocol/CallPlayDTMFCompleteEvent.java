package com.cisco.cti.protocol;

/**
 * A CallPlayDtmfRequest finished.
 */
public class CallPlayDTMFCompleteEvent extends CallEvent
{
    /**
     * sequenceNumber and result are the only fields beyond the call-leg ids of CallEvent.
     */
    public int sequenceNumber;
    public int result;
}
