package com.cisco.cti.protocol;

/**
 * A DTMF digit was received.
 */
public class DtmfEvent extends CallEvent
{
    /**
     * Held as an int, not a char; nothing here maps it to a key.
     */
    public int digit;
}
