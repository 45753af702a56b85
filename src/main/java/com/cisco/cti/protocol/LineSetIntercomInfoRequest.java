package com.cisco.cti.protocol;

/**
 * Sets the intercom target of an intercom line.
 */
public class LineSetIntercomInfoRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    /**
     * Each string goes out as a UTF-8 byte count and then the bytes. Null is written as -1, so
     * null and empty stay distinct.
     */
    public String intercomTargetNumber;
    public String intercomTargetAsciiLabel;
    public String intercomTargetUnicodeLabel;

    public LineSetIntercomInfoRequest(int sequenceNumber, int lineCallManagerID, int lineID, String intercomTargetNumber, String intercomTargetAsciiLabel, String intercomTargetUnicodeLabel)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.intercomTargetNumber = intercomTargetNumber;
        this.intercomTargetAsciiLabel = intercomTargetAsciiLabel;
        this.intercomTargetUnicodeLabel = intercomTargetUnicodeLabel;
    }
}
