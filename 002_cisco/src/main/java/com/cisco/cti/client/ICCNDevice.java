package com.cisco.cti.client;

/**
 * A device the provider controls or observes.
 */
public interface ICCNDevice
{
    String getName();
}
