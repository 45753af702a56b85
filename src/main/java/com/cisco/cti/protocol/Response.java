package com.cisco.cti.protocol;

/**
 * The server's answer to the Request with the same sequence number; result 0 is success.
 */
public abstract class Response extends Message
{
    public int sequenceNumber;
    /**
     * The constructor leaves it unset, so it stays 0 (success) unless assigned.
     */
    public int result;

    protected Response(int sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }
}
