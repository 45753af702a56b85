package com.cisco.cti.protocol;

/**
 * Makes a call from a line.
 */
public class LineConnectRequest extends Request
{
    public int lineCallManagerID;
    public int lineID;
    public int globalCallManagerID;
    public int globalCallID;
    public String destination;
    public String partition;
    /**
     * locale is a byte array here, while DeviceInfo holds locale as an int.
     */
    public byte[] locale;
    public String source;
    public int type;
    public int features;

    /**
     * Not a CallRequest: it names a line and a global call, and LineConnectResponse returns the
     * call-leg pair. locale is kept as the caller's array, not copied.
     */
    public LineConnectRequest(int sequenceNumber, int lineCallManagerID, int lineID, int globalCallManagerID, int globalCallID, String destination, String partition, byte[] locale, String source, int type, int features)
    {
        super(sequenceNumber);
        this.lineCallManagerID = lineCallManagerID;
        this.lineID = lineID;
        this.globalCallManagerID = globalCallManagerID;
        this.globalCallID = globalCallID;
        this.destination = destination;
        this.partition = partition;
        this.locale = locale;
        this.source = source;
        this.type = type;
        this.features = features;
    }
}
