/*
 * Defines four int codes, 0 through 3, with UNKNOWN as 0; implementing classes inherit them
 * unqualified.
 */
package com.cisco.cti.client;

public interface  CALLCLOSEREASON
{
    public static final int UNKNOWN = 0;
    public static final int CALLMANAGER_FAILURE = 1;
    public static final int LINE_CLOSED = 2;
    public static final int DEVICE_REMOVED = 3;
}
