package com.cisco.cti.client;

import java.util.Enumeration;

/**
 * The call counts of a line, as the server reports them.
 */
public interface ICCNLineInfo
{
    /**
     * Raw Enumeration: the caller casts each element, and this interface does not fix the element
     * type.
     */
    Enumeration EnumerateGlobalCallIDs();

    int getMaxActiveCalls();

    int getMaxCallsOnHold();

    int getNumActiveCalls();

    int getNumCallsOnHold();

    int getNumHoldPending();

    int getNumParkedCalls();
}
