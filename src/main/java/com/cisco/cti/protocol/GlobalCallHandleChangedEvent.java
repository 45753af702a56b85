package com.cisco.cti.protocol;

/**
 * The call leg belongs to another global call now.
 */
public class GlobalCallHandleChangedEvent extends CallEvent
{
    public boolean bPrivacy;
    public boolean bRemoteInUse;
    /**
     * Only the new global call pair is carried; the old one is not.
     */
    public int newGlobalCallManagerID;
    public int newGlobalCallID;
}
