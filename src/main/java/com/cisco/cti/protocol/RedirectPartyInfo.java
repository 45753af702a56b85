package com.cisco.cti.protocol;

/**
 * Who redirected a call last, and whom it was first meant for.
 */
public class RedirectPartyInfo
{
    public String lastRedirectingNumber;
    public String lastRedirectingPartition;
    /**
     * This may differ from lastRedirectingNumber when the call was redirected more than once.
     */
    public String originalCalledParty;
    public String originalPartition;
}
