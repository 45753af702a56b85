package com.cisco.cti.protocol;

/**
 * The line of the consult call.
 */
public class CallSetupTransferResponse extends Response
{
    public String consultLine;
    public String consultLinePartition;

    /**
     * Same shape as CallSetupConferenceResponse; the two strings can be swapped without a compile
     * error.
     */
    public CallSetupTransferResponse(int sequenceNumber, String consultLine, String consultLinePartition)
    {
        super(sequenceNumber);
        this.consultLine = consultLine;
        this.consultLinePartition = consultLinePartition;
    }
}
