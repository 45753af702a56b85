package com.cisco.cti.protocol;

/**
 * The provider events the client asks the server for.
 */
public class ProviderEventFilter
{
    /**
     * Each true flag asks the server for that event; false leaves it out.
     */
    public boolean deviceRegistered;
    public boolean deviceUnregistered;
    public boolean directoryChangeNotify;
    public boolean deviceConfigChangeNotify;
    public boolean deviceEMLoginStatusChangeNotify;
    public boolean deviceMultiMediaCapabilityChangedNotify;
}
