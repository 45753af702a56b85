package com.cisco.jtapi.extensions;

/**
 * The call pickup group of a line: its number and partition.
 */
public interface CiscoPickupGroup {
    /**
     * Only the number is exposed; this interface has no partition getter.
     */
    String getPickupGroupNumber();
}
