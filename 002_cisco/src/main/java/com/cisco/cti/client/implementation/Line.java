package com.cisco.cti.client.implementation;

import com.cisco.cti.client.CCNCallForwardInformation;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.ICCNDevice;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNLineInfo;
import com.cisco.cti.protocol.LineEvent;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A line (directory number and partition) of a device, with its calls. The line requests
 * (open, close, forward, message waiting, pickup, ...) come with the issue on lines; until
 * then they fail with NOT_YET.
 */
final class Line implements ICCNLine, CallOwner
{
    /** Result of a line request that this client does not make yet. */
    static final int NOT_YET = -1932787614;

    private final Provider provider;
    private final Device device;
    private final String name;
    private final String partition;
    private final boolean parkDN;
    private boolean restricted;
    private boolean lineRestricted;
    private boolean reOpenEnabled = true;
    private LineHandle handle;
    private ICCNLineEvents events;
    private boolean open;
    private String vmPilotDN;
    private final Hashtable calls = new Hashtable();

    Line(Provider provider, Device device, String name, String partition, boolean restricted, boolean parkDN)
    {
        this.provider = provider;
        this.device = device;
        this.name = name;
        this.partition = partition;
        this.restricted = restricted;
        this.lineRestricted = restricted;
        this.parkDN = parkDN;
    }

    public String toString()
    {
        return "Line[" + name + ":" + partition + "]";
    }

    private static CCNException notYet()
    {
        return new CCNException(NOT_YET, "line requests are not supported yet");
    }

    final LineHandle I()
    {
        return handle;
    }

    final ICCNLineEvents Z()
    {
        return events;
    }

    /** Events the server sends for this line. */
    final void I(LineEvent event)
    {
    }

    /** A call on this line went idle. */
    final void B()
    {
    }

    final Call getLineCall(int callManagerID, int callLegID)
    {
        for (Enumeration e = calls.elements(); e.hasMoreElements();)
        {
            final Call call = (Call) e.nextElement();
            if (call.getCallID().callManagerID == callManagerID && call.getCallID().callLegID == callLegID)
                return call;
        }
        return null;
    }

    final void disconnectPersistentCall(int callManagerID, int callLegID) throws CCNException
    {
        throw notYet();
    }

    /** The line is gone: its calls are closed as if the server had closed them. */
    final void simulateCallClosedEv(int reason)
    {
        for (Enumeration e = ((Hashtable) calls.clone()).elements(); e.hasMoreElements();)
            callClosed((Call) e.nextElement());
    }

    public final void callClosed(Call call)
    {
        calls.remove(call);
        provider.callClosed(call);
    }

    final void associatedInfoChanged(String voiceMailPilot)
    {
        vmPilotDN = voiceMailPilot;
        if (events != null)
            events.LineAssociatedInfoChanged(this, voiceMailPilot);
    }

    /** The device went out of service; an open line tells its observer. */
    final void outOfService(int reason)
    {
        if (open && events != null)
            events.LineOutOfService(this, reason);
    }

    final void ReOpen() throws CCNException
    {
        if (open && reOpenEnabled)
            throw notYet();
    }

    public final boolean isRestricted()
    {
        return restricted;
    }

    final void setIsRestricted(boolean restricted)
    {
        this.restricted = restricted;
    }

    final boolean isLineRestricted()
    {
        return lineRestricted;
    }

    final void disableReOpen()
    {
        reOpenEnabled = false;
    }

    final boolean isParkDN()
    {
        return parkDN;
    }

    public boolean isOpen()
    {
        return open;
    }

    public void Open(ICCNLineEvents se) throws CCNException
    {
        throw notYet();
    }

    public void Connect(CCNGlobalCallID globalCallID, String destination, String partition, byte[] locale, String source,
            int type, int features) throws CCNException
    {
        throw notYet();
    }

    public void SetMessageWaiting(String message, int messageStatus, boolean mwiType, int messageCount, int recorderType,
            boolean secure, int priority, int mwiDestinationType, boolean statusAlreadyCorrect, int mwiOptionsType, int caller,
            boolean statusUpdate, int urgentCount, int messagesWaiting) throws CCNException
    {
        throw notYet();
    }

    public void Close() throws CCNException
    {
        throw notYet();
    }

    public Enumeration EnumerateCalls()
    {
        return ((Hashtable) calls.clone()).elements();
    }

    public ICCNDevice getDevice()
    {
        return device;
    }

    public String getName()
    {
        return name;
    }

    public int getInstance()
    {
        return 0;
    }

    public int getState()
    {
        return 0;
    }

    public void ChangeEventFilter() throws CCNException
    {
        throw notYet();
    }

    public ICCNLineInfo getInfo() throws CCNException
    {
        throw notYet();
    }

    public void SetCallForward(CCNCallForwardInformation[] cfwdInfo) throws CCNException
    {
        throw notYet();
    }

    public CCNCallForwardInformation[] getCtiForwarding() throws CCNException
    {
        throw notYet();
    }

    public void SetRingerStatus(int ringer) throws CCNException
    {
        throw notYet();
    }

    public void UnPark(CCNGlobalCallID globalCallID, String to, String source) throws CCNException
    {
        throw notYet();
    }

    public void setAutoAcceptStatus(int autoAcceptStatus) throws CCNException
    {
        throw notYet();
    }

    public int getAutoAcceptStatus()
    {
        return 0;
    }

    public String getDisplayName()
    {
        return null;
    }

    public String getUnicodeDisplayName()
    {
        return null;
    }

    public String getPartition()
    {
        return partition;
    }

    public int getAutoAnswerStatus()
    {
        return 0;
    }

    public boolean isIntercomLine()
    {
        return false;
    }

    public boolean isIntercomTargetSet()
    {
        return false;
    }

    public String getDefaultIntercomTargetNumber()
    {
        return null;
    }

    public String getDefaultIntercomTargetAsciiLabel()
    {
        return null;
    }

    public String getDefaultIntercomTargetUnicodeLabel()
    {
        return null;
    }

    public String getIntercomTargetNumber()
    {
        return null;
    }

    public String getIntercomTargetAsciiLabel()
    {
        return null;
    }

    public String getIntercomTargetUnicodeLabel()
    {
        return null;
    }

    public void setIntercomInfo(String s, String s1, String s2) throws CCNException
    {
        throw notYet();
    }

    public void resetIntercomTarget() throws CCNException
    {
        throw notYet();
    }

    public int getRecordingConfig()
    {
        return 0;
    }

    public void startMonitor(CCNGlobalCallID globalCallID, String source, String partition, String targetDevice, int recType,
            int targetType, int targetInstance) throws CCNException
    {
        throw notYet();
    }

    public CCNGlobalCallID Pickup(int pickupType, String source) throws CCNException
    {
        throw notYet();
    }

    public String getPickupGroupNumber()
    {
        return null;
    }

    public String getPickupGroupPartition()
    {
        return null;
    }

    public int getMaxCalls()
    {
        return 0;
    }

    public int getBusyTrigger()
    {
        return 0;
    }

    public String getAsciiLabel()
    {
        return null;
    }

    public String getUnicodeLabel()
    {
        return null;
    }

    public String getVMPilotDN()
    {
        return vmPilotDN;
    }

    public void createPersistentCall(CCNGlobalCallID globalCallId, String to, String toPartition) throws CCNException
    {
        throw notYet();
    }

    public void startAnnouncement(CCNGlobalCallID globalCallId, String audio) throws CCNException
    {
        throw notYet();
    }

    public void processAutoAcceptStatusChanged(int autoAcceptStatus)
    {
    }
}
