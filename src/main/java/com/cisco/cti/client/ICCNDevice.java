package com.cisco.cti.client;

/**
 * A device the provider controls or observes.
 */
public interface ICCNDevice
{
    String getName();

    /** The object the javax.telephony layer locks while it changes the observers of this device's addresses. */
    Object getDeviceLock();
}
