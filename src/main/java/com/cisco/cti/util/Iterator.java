package com.cisco.cti.util;

import java.util.Enumeration;

/**
 * Walks the elements of a VectorLight. get() returns the current element and steps on; isValid()
 * tells whether there is a current element.
 */
public interface Iterator extends Enumeration
{
    boolean isValid();

    /**
     * Returns the current element and advances, so call isValid() before each get().
     */
    Object get();
}
