package com.cisco.cti.protocol;

/**
 * A device registered, with its lines.
 */
public class DeviceRegisteredEventWithLineInfo extends ProviderEvent
{
    /**
     * Shares most fields with DeviceLineInfoEvent; it adds protocol and registerReason and lacks
     * deviceInfoStatic.
     */
    public String deviceName;
    public int protocol;
    public int eventContent;
    public boolean moreLines;
    public LineInfo[] lineInfo;
    public int registerReason;
    public int controlModeBitMap;
    public RemoteDestinationInfo[] remoteDestinationsInfo;
    public DeviceInfoDynamic deviceInfoDynamic;
    public DeviceRegistrationInfo deviceRegistrationInfo;
}
