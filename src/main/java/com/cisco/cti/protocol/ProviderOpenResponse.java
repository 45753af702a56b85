package com.cisco.cti.protocol;

/**
 * Accepts an open; the outcome follows in ProviderOpenCompletedEvent.
 */
public class ProviderOpenResponse extends Response
{
    public int serverHeartbeat;
    public int clientHeartbeat;
    public int providerId;
    public boolean fipsCompliant;

    /**
     * Acceptance only: the open succeeded only if the later ProviderOpenCompletedEvent has reason
     * 0.
     */
    public ProviderOpenResponse(int sequenceNumber, int serverHeartbeat, int clientHeartbeat, int providerId, boolean fipsCompliant)
    {
        super(sequenceNumber);
        this.serverHeartbeat = serverHeartbeat;
        this.clientHeartbeat = clientHeartbeat;
        this.providerId = providerId;
        this.fipsCompliant = fipsCompliant;
    }
}
