package com.cisco.cti.protocol;

/**
 * A device with its lines; eventContent 8 means lines only.
 */
public class DeviceLineInfoEvent extends ProviderEvent
{
    /**
     * No constructor sets anything, so lineInfo, remoteDestinationsInfo and the info objects stay
     * null unless filled in.
     */
    public String deviceName;
    public int eventStatusCode;
    public int eventContent;
    public boolean moreLines;
    public LineInfo[] lineInfo;
    public int controlModeBitMap;
    public int deviceRegistrationStatus;
    public RemoteDestinationInfo[] remoteDestinationsInfo;
    public DeviceInfoStatic deviceInfoStatic;
    public DeviceInfoDynamic deviceInfoDynamic;
    public DeviceRegistrationInfo deviceRegistrationInfo;
}
