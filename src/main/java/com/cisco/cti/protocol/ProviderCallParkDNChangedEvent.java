package com.cisco.cti.protocol;

/**
 * The monitored park DNs changed.
 */
public class ProviderCallParkDNChangedEvent extends ProviderEvent
{
}
