package com.cisco.cti.protocol;

/**
 * A frame arrived whose message ID names no known message class.
 */
public class UnknownMessageException extends Exception
{
    private final int messageID;

    public UnknownMessageException(int messageID)
    {
        super("unknown message ID " + messageID);
        this.messageID = messageID;
    }

    /**
     * The unrecognised ID, which also appears in getMessage()'s text.
     */
    public int getMessageID()
    {
        return messageID;
    }
}
