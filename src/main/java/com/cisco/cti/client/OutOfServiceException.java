package com.cisco.cti.client;

/**
 * The provider has no session with the server.
 */
public class OutOfServiceException extends CCNException
{
    public static final int OUT_OF_SERVICE = -1914896383;

    public OutOfServiceException()
    {
        // Every instance carries the same OUT_OF_SERVICE code, so callers can check the code as
        // well as the type.
        super(OUT_OF_SERVICE);
    }

    public OutOfServiceException(String description)
    {
        super(OUT_OF_SERVICE, description);
    }
}
