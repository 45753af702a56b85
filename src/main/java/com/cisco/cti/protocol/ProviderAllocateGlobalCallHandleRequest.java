package com.cisco.cti.protocol;

/**
 * Asks for a new global call ID.
 */
public class ProviderAllocateGlobalCallHandleRequest extends Request
{
    /**
     * Passed to the server as given; this class gives its bits no meaning.
     */
    public int flags;

    public ProviderAllocateGlobalCallHandleRequest(int sequenceNumber, int flags)
    {
        super(sequenceNumber);
        this.flags = flags;
    }
}
