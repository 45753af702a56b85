package com.cisco.cti.protocol;

/**
 * A message the client sends and the server answers with a Response of the same sequence number.
 */
public abstract class Request extends Message
{
    /**
     * Compared with Response.sequenceNumber to pair the answer with this request.
     */
    public int sequenceNumber;

    protected Request(int sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }
}
