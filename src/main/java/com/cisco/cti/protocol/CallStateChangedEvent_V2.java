package com.cisco.cti.protocol;

/**
 * A call leg changed state; state 1 is idle.
 */
public class CallStateChangedEvent_V2 extends CallEvent
{
    public int state;
    public int cause;
    public boolean bRemoteInUse;
    public int overallCallSecurityStatus;
    public boolean bCallClearedByHuntList;
    public String fwdDestinationAddress;
    /**
     * Stays null unless filled in, since nothing in this class sets it.
     */
    public PartyDNInfo fwdDestinationPartyDNInfo;
    public String mediaDeviceName;
    public int mediaResourceId;
}
