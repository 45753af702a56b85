package com.cisco.cti.protocol;

/**
 * Confirms LineResetIntercomTargetRequest.
 */
public class LineResetIntercomTargetResponse extends Response
{
    /**
     * Declares no fields, so after the message ID its frame holds only what Response declares.
     */
    public LineResetIntercomTargetResponse(int sequenceNumber)
    {
        super(sequenceNumber);
    }
}
