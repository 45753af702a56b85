package com.cisco.cti.protocol;

/**
 * The provider is out of service.
 */
public class ProviderOutOfServiceEvent extends ProviderEvent
{
}
