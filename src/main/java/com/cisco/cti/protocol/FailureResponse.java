package com.cisco.cti.protocol;

/**
 * Answers a request that failed: result holds the error code.
 */
public class FailureResponse extends Response
{
    public String description;

    /**
     * result comes from Response and is set after super, which takes only the sequence number.
     */
    public FailureResponse(int sequenceNumber, int result, String description)
    {
        super(sequenceNumber);
        this.result = result;
        this.description = description;
    }
}
