package com.cisco.cti.util;

/**
 * The client's name and version, sent to the server when a session opens.
 */
public final class Version
{
    public String getVersionName()
    {
        return "CTIClient ";
    }

    public String toString()
    {
        final String v = Version.class.getPackage() == null ? null : Version.class.getPackage().getImplementationVersion();
        // Without a manifest Implementation-Version, for example when run from plain classes, this
        // gives "1.0".
        return v == null ? "1.0" : v;
    }
}
