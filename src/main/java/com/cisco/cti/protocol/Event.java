package com.cisco.cti.protocol;

/**
 * A message the server sends unasked.
 */
public abstract class Event extends Message
{
    /**
     * getClass() gives the runtime subclass, so output from LineEvent and DeviceEvent starts with
     * the concrete name.
     */
    public String toShortString()
    {
        return getClass().getSimpleName();
    }
}
