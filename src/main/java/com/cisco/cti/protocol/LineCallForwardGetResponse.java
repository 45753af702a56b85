package com.cisco.cti.protocol;

/**
 * The call forwarding of a line.
 */
public class LineCallForwardGetResponse extends Response
{
    public CallForwardInfo[] forwardInfo;

    /**
     * forwardInfo is kept as the caller's array, not copied.
     */
    public LineCallForwardGetResponse(int sequenceNumber, CallForwardInfo[] forwardInfo)
    {
        super(sequenceNumber);
        this.forwardInfo = forwardInfo;
    }
}
