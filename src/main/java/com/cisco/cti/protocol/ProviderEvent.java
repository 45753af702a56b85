package com.cisco.cti.protocol;

/**
 * An event for the provider as a whole.
 */
public abstract class ProviderEvent extends Event
{
}
