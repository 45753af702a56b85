package com.cisco.cti.protocol;

/**
 * Turns the message waiting indicator of a directory number on or off.
 */
public class LineSetMessageWaitingRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public String message;
    public int messageStatus;
    /**
     * Booleans take one byte each on the wire and ints take four.
     */
    public boolean mwiType;
    public int messageCount;
    public int recorderType;
    public boolean secure;
    /**
     * Own fields follow Request's, sorted by char code: caller first and urgentCount last.
     * messageStatus comes before messagesWaiting because capitals sort first.
     */
    public int priority;
    public int mwiDestinationType;
    public boolean statusAlreadyCorrect;
    public int mwiOptionsType;
    public int caller;
    public boolean statusUpdate;
    public int urgentCount;
    public int messagesWaiting;

    /**
     * Decoding passes 0, false and null for all arguments, then overwrites every field. Nothing
     * here may check or derive values.
     */
    public LineSetMessageWaitingRequest(int sequenceNumber, int lineCallManagerID, int lineID, String message, int messageStatus, boolean mwiType, int messageCount, int recorderType, boolean secure, int priority, int mwiDestinationType, boolean statusAlreadyCorrect, int mwiOptionsType, int caller, boolean statusUpdate, int urgentCount, int messagesWaiting)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.message = message;
        this.messageStatus = messageStatus;
        this.mwiType = mwiType;
        this.messageCount = messageCount;
        this.recorderType = recorderType;
        this.secure = secure;
        this.priority = priority;
        this.mwiDestinationType = mwiDestinationType;
        this.statusAlreadyCorrect = statusAlreadyCorrect;
        this.mwiOptionsType = mwiOptionsType;
        this.caller = caller;
        this.statusUpdate = statusUpdate;
        this.urgentCount = urgentCount;
        this.messagesWaiting = messagesWaiting;
    }
}
