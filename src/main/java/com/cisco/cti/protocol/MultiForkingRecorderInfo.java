package com.cisco.cti.protocol;

/**
 * One recorder of a forked recording.
 */
public class MultiForkingRecorderInfo
{
    /**
     * Nested inside messages: written as 0 and then these fields, or -1 when null.
     */
    public int recorderStatus;
    public int recorderType;
    public String recorderURI;
    public String recorderErrorMsg;
}
