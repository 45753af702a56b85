package com.cisco.cti.protocol;

/**
 * The server lost its call managers; the provider is out of service.
 */
public class ProviderOutOfServiceEvent extends ProviderEvent
{
}
