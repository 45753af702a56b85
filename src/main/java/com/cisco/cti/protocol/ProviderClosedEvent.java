package com.cisco.cti.protocol;

/**
 * The server closed the session.
 */
public class ProviderClosedEvent extends ProviderEvent
{
    /**
     * An event, so it carries no sequence number to match a request.
     */
    public int reason;
}
