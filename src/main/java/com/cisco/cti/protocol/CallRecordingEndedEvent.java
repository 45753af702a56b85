package com.cisco.cti.protocol;

/**
 * Recording ended.
 */
public class CallRecordingEndedEvent extends CallEvent
{
    /**
     * cause and clearType are the only fields beyond the call-leg ids.
     */
    public int cause;
    public int clearType;
}
