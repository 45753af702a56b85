package com.cisco.cti.client;

/**
 * A remote destination of a device: name, number and whether it is the active one.
 */
public final class CCNRemoteDestinationInfo
{
    private final String remoteDestinationName;
    private final String remoteDestinationNumber;
    private final boolean activeRD;

    public CCNRemoteDestinationInfo(String remoteDestinationName, String remoteDestinationNumber, boolean activeRD)
    {
        this.remoteDestinationName = remoteDestinationName;
        this.remoteDestinationNumber = remoteDestinationNumber;
        this.activeRD = activeRD;
    }

    public String getRemoteDestinationNumber()
    {
        return remoteDestinationNumber;
    }

    public boolean isActiveRD()
    {
        return activeRD;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof CCNRemoteDestinationInfo))
            return false;
        final CCNRemoteDestinationInfo r = (CCNRemoteDestinationInfo) o;
        // The active flag counts toward equality, so the same name and number with a different
        // active state are two different destinations.
        return activeRD == r.activeRD && java.util.Objects.equals(remoteDestinationName, r.remoteDestinationName)
            && java.util.Objects.equals(remoteDestinationNumber, r.remoteDestinationNumber);
    }

    public int hashCode()
    {
        // Hashes exactly the fields equals compares, so equal objects always share a hash code.
        return java.util.Objects.hash(remoteDestinationName, remoteDestinationNumber, activeRD);
    }

    public String toString()
    {
        // For example "Home:1000 (active)"; an inactive destination has no suffix.
        return remoteDestinationName + ":" + remoteDestinationNumber + (activeRD ? " (active)" : "");
    }
}
