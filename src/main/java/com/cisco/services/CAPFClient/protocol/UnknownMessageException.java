package com.cisco.services.CAPFClient.protocol;

/**
 * A message that the receiver does not handle.
 */
public class UnknownMessageException extends Exception {

    public UnknownMessageException(CAPFMessage message) {
        // The message's toString() is evaluated when the exception is built, not when it is
        // reported.
        super("unknown CAPF message " + message);
    }
}
