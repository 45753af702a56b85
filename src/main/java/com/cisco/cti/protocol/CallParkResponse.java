package com.cisco.cti.protocol;

/**
 * Where the call was parked.
 */
public class CallParkResponse extends Response
{
    /**
     * The field name is used as it stands; it is set only by the constructor.
     */
    public String ParkedAt;

    public CallParkResponse(int sequenceNumber, String ParkedAt)
    {
        super(sequenceNumber);
        this.ParkedAt = ParkedAt;
    }
}
