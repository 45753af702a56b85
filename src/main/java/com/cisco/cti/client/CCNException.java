package com.cisco.cti.client;

/**
 * A failed CTI client operation, with the result code that tells why.
 */
public class CCNException extends Exception
{
    private final int hResult;

    public CCNException(int hResult)
    {
        this(hResult, null);
    }

    public CCNException(int hResult, String description)
    {
        // The code is printed as unsigned hex, so -1 appears as "0xffffffff". Without a
        // description the message is "CCNException 0x...".
        super(description == null ? "CCNException 0x" + Integer.toHexString(hResult) : description + " (0x" + Integer.toHexString(hResult) + ")");
        this.hResult = hResult;
    }

    public int getHResult()
    {
        return hResult;
    }
}
