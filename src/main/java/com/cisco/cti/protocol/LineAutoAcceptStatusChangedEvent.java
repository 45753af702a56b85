package com.cisco.cti.protocol;

/**
 * The auto-accept status of the line changed.
 */
public class LineAutoAcceptStatusChangedEvent extends LineEvent
{
    /**
     * Raw int status; this class gives its values no meaning.
     */
    public int autoAcceptStatus;
}
