package com.cisco.cti.protocol;

/**
 * Who monitors or records a call; callAttributeType 1-5.
 */
public class CallAttributeInfoEvent extends CallEvent
{
    /**
     * Expected to be 1-5, though nothing here checks the range.
     */
    public int callAttributeType;
    public String number;
    public String partition;
    public String deviceName;
    public int callID;
    public boolean existing;
    public int transactionID;
    public int activeToneDirection;
    public int callRecordingType;
    public int forkingDeviceType;
    public String forkingDeviceName;
    public String protocolReferenceGUID;
    public String forkingClusterID;
    /**
     * This array stays null until something assigns it, so check it before iterating.
     */
    public MultiForkingRecorderInfo[] multiForkingRecorderInfo;
}
