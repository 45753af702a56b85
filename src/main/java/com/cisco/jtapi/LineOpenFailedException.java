package com.cisco.jtapi;

/**
 * Opening a line of an address failed.
 */
public class LineOpenFailedException extends Exception {
    /**
     * Only a message is carried; there is no constructor that takes a cause.
     */
    public LineOpenFailedException(String message) {
        super(message);
    }
}
