package com.cisco.cti.protocol;

/**
 * Changes the line events the client wants for an open line.
 */
public class LineChangeEventFilterRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public LineEventFilter filter;

    /**
     * The filter object is stored, not copied, so later edits to it alter this request.
     */
    public LineChangeEventFilterRequest(int sequenceNumber, int lineCallManagerID, int lineID, LineEventFilter filter)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.filter = filter;
    }
}
