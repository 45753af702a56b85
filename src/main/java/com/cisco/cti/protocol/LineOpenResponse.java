package com.cisco.cti.protocol;

/**
 * The opened line's handle and its settings as the server has them.
 */
public class LineOpenResponse extends Response
{
    /**
     * On the wire these fields are ordered by name, not as declared, so renaming one moves it in
     * the frame and both ends must change together.
     */
    public int lineCallManagerID;
    public int lineID;
    public int lineInstance;
    /**
     * A null string and an empty one are encoded differently and both come back as sent.
     */
    public String displayName;
    public String unicodeDisplayName;
    public String asciiLabel;
    public String unicodeLabel;
    public int maxCalls;
    public int busyTrigger;
    public String voiceMailPilot;
    public String pickupGroupNumber;
    public String pickupGroupPartition;
    public int autoAnswerStatus;
    public int autoAcceptStatus;
    public boolean intercom;
    public String defaultIntercomTargetNumber;
    public String defaultIntercomTargetAsciiLabel;
    public String defaultIntercomTargetUnicodeLabel;
    public String intercomTargetNumber;
    public String intercomTargetAsciiLabel;
    public String intercomTargetUnicodeLabel;
    public int recordingConfig;

    /**
     * Decoding calls this with 0, false and null for every argument and then sets each field from
     * the frame. So it must accept those values and only assign them. Parameter order has no
     * effect on the wire.
     */
    public LineOpenResponse(int sequenceNumber, int lineCallManagerID, int lineID, int lineInstance, String displayName, String unicodeDisplayName, String asciiLabel, String unicodeLabel, int maxCalls, int busyTrigger, String voiceMailPilot, String pickupGroupNumber, String pickupGroupPartition, int autoAnswerStatus, int autoAcceptStatus, boolean intercom, String defaultIntercomTargetNumber, String defaultIntercomTargetAsciiLabel, String defaultIntercomTargetUnicodeLabel, String intercomTargetNumber, String intercomTargetAsciiLabel, String intercomTargetUnicodeLabel, int recordingConfig)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.lineInstance = lineInstance;
        this.displayName = displayName;
        this.unicodeDisplayName = unicodeDisplayName;
        this.asciiLabel = asciiLabel;
        this.unicodeLabel = unicodeLabel;
        this.maxCalls = maxCalls;
        this.busyTrigger = busyTrigger;
        this.voiceMailPilot = voiceMailPilot;
        this.pickupGroupNumber = pickupGroupNumber;
        this.pickupGroupPartition = pickupGroupPartition;
        this.autoAnswerStatus = autoAnswerStatus;
        this.autoAcceptStatus = autoAcceptStatus;
        this.intercom = intercom;
        this.defaultIntercomTargetNumber = defaultIntercomTargetNumber;
        this.defaultIntercomTargetAsciiLabel = defaultIntercomTargetAsciiLabel;
        this.defaultIntercomTargetUnicodeLabel = defaultIntercomTargetUnicodeLabel;
        this.intercomTargetNumber = intercomTargetNumber;
        this.intercomTargetAsciiLabel = intercomTargetAsciiLabel;
        this.intercomTargetUnicodeLabel = intercomTargetUnicodeLabel;
        this.recordingConfig = recordingConfig;
    }
}
