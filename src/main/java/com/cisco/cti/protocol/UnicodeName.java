package com.cisco.cti.protocol;

/**
 * A display name in Unicode.
 */
public class UnicodeName
{
    public String unicodedisplayName;

    /**
     * Stores the string as given, null included; nothing is normalised.
     */
    public UnicodeName(String unicodedisplayName)
    {
        this.unicodedisplayName = unicodedisplayName;
    }
}
