package com.cisco.cti.protocol;

/**
 * The intercom target of the line changed.
 */
public class LineIntercomInfoChangedEvent extends LineEvent
{
    /**
     * The label comes in two string fields, ASCII and Unicode, kept side by side.
     */
    public String intercomTargetNumber;
    public String intercomTargetAsciiLabel;
    public String intercomTargetUnicodeLabel;
}
