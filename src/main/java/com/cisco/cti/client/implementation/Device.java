package com.cisco.cti.client.implementation;

import com.cisco.cti.client.CCNMultiMediaCapabilityInfo;
import com.cisco.cti.client.CCNRemoteDestinationInfo;
import com.cisco.cti.client.ICCNDevice;
import com.cisco.cti.protocol.DeviceEvent;
import com.cisco.cti.protocol.DeviceRegisteredEvent;
import com.cisco.cti.protocol.LineInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A device the provider knows, as the server described it, with its lines.
 */
public final class Device implements ICCNDevice
{
    private final Provider provider;
    private final String name;
    private final int type;
    private final boolean allowsRegistration;
    private int protocol;
    private boolean restricted;
    private int roleOverMode;
    private int ipAddressingMode;
    private int supportsFeature;
    private int deviceControlFlag;
    private String typeName;
    /** Lines by "DN:partition". */
    private final Hashtable lines = new Hashtable();
    private DeviceHandle handle;
    private boolean registered;
    private boolean controlled;
    private boolean createdDynamically;
    private boolean reOpenEnabled = true;
    private boolean registeredExtendByThisApp;
    private int registrationType;
    private int ctiControl;
    private int huntLogStatus;
    private int registeredIPAddressingMode;
    private int ipV4Address;
    private String ipV6Address;
    private int deviceUserPolicy;
    private int deviceAppPolicy;
    private boolean builtInBridgeEnabled;
    private CCNMultiMediaCapabilityInfo multiMediaCapabilityInfo;
    private CCNRemoteDestinationInfo[] remoteDestinations;
    private boolean myAppLastToSetActiveRD;
    private final Object remoteDestinationsChanged = new Object();
    /**
     * Handed out by getDeviceLock for callers to synchronize on. Nothing in this class locks it.
     */
    private final Object deviceLock = new Object();

    /** A device that only holds lines, such as the one the park DNs are put on. */
    Device(Provider provider, String name, int type, boolean allowsRegistration, boolean restricted)
    {
        // This gives no lines (a null list in add mode), with the other numeric settings at zero.
        this(provider, name, type, allowsRegistration, 0, 0, restricted, 0, null, 0, 0, 0, 0, false, 0, null, true);
    }

    Device(Provider provider, String name, int type, boolean allowsRegistration, int applicationID, int locale,
            boolean restricted, int protocol, String altScript, int dndOption, int roleOverMode, int ipAddressingMode,
            int supportsFeature, boolean visitingDevice, int deviceControlFlag, LineInfo[] lineInfo, boolean isAdd)
    {
        this.provider = provider;
        this.name = name;
        this.type = type;
        this.allowsRegistration = allowsRegistration;
        this.restricted = restricted;
        this.protocol = protocol;
        this.roleOverMode = roleOverMode;
        this.ipAddressingMode = ipAddressingMode;
        this.supportsFeature = supportsFeature;
        this.deviceControlFlag = deviceControlFlag;
        // Runs last, after provider is set, since each new Line is given the provider and this
        // device.
        updateLines(lineInfo, isAdd);
    }

    public String toString()
    {
        return "Device[" + name + "]";
    }

    public String getName()
    {
        return name;
    }

    public Object getDeviceLock()
    {
        return deviceLock;
    }

    /**
     * Takes the lines the server reports. With add set the lines are added to those known;
     * otherwise they are all the device's lines, and lines not among them are removed.
     */
    final synchronized void updateLines(LineInfo[] lineInfo, boolean add)
    {
        final Vector seen = new Vector();
        // A null lineInfo counts as no lines. With add false, that removes every line.
        for (int i = 0; lineInfo != null && i < lineInfo.length; i++)
        {
            // The key must match the one GetLine builds. A null partition becomes the text "null"
            // through string concatenation.
            final String key = lineInfo[i].name + ":" + lineInfo[i].partition;
            seen.addElement(key);
            final Line line = (Line) lines.get(key);
            if (line == null)
                lines.put(key, new Line(provider, this, lineInfo[i].name, lineInfo[i].partition, lineInfo[i].isRestricted, false));
            else
                line.setIsRestricted(lineInfo[i].isRestricted);
            ((Line) lines.get(key)).setIntercom(lineInfo[i].isIntercom);
        }
        if (!add)
        {
            // Iterates a copy of the table so removing keys does not disturb the enumeration.
            for (Enumeration e = ((Hashtable) lines.clone()).keys(); e.hasMoreElements();)
            {
                final Object key = e.nextElement();
                if (!seen.contains(key))
                    lines.remove(key);
            }
        }
    }

    public final Enumeration EnumerateLines()
    {
        // A shallow copy: callers can iterate while lines are added or removed, but the Line
        // objects are the live ones.
        return ((Hashtable) lines.clone()).elements();
    }

    final Hashtable GetLines()
    {
        // This is the live table, not a copy, unlike EnumerateLines.
        return lines;
    }

    final Line GetLine(String dn, String partition)
    {
        return (Line) lines.get(dn + ":" + partition);
    }

    /** Events the server sends for this device. */
    final void handleEvent(DeviceEvent event)
    {
        // Other device events are ignored here.
        if (event instanceof DeviceRegisteredEvent)
            provider.updateDeviceRegistration(this, (DeviceRegisteredEvent) event);
    }

    final DeviceHandle getHandle()
    {
        return handle;
    }

    /** Whether the application may control a device with these settings: never a restricted
     * one, a roll-over device only with that capability (bit 2), a device with connected
     * transfer and conference (feature bit 1) only with that capability (bit 1). */
    final boolean canAppControlDevice(int providerCapabilityMask, int supportsFeature, int roleOverMode, boolean restricted)
    {
        // The settings are taken as arguments, so values other than this device's own can be
        // judged. canOpen passes the current ones.
        if (restricted)
            return false;
        // With mask 3 every unrestricted device passes. With mask 0 only a device with
        // roleOverMode 0 and feature bit 1 clear passes.
        if (roleOverMode != 0 && (providerCapabilityMask & 2) == 0)
            return false;
        return (supportsFeature & 1) == 0 || (providerCapabilityMask & 1) != 0;
    }

    final boolean canOpen()
    {
        return canAppControlDevice(provider.getProviderCapabilityBitmask(), supportsFeature, roleOverMode, restricted);
    }

    final void disableReOpen()
    {
        reOpenEnabled = false;
    }

    /** Opens again, after the provider reopened, the lines that were open. */
    final void ReOpen() throws com.cisco.cti.client.CCNException
    {
        // reOpenEnabled starts true and only disableReOpen changes it in this class, so once
        // disabled the lines are never reopened here.
        if (!reOpenEnabled)
            return;
        // An exception from one line ends the loop, and the lines after it are not reopened.
        for (Enumeration e = EnumerateLines(); e.hasMoreElements();)
            ((Line) e.nextElement()).ReOpen();
    }

    /** Closes the open lines before the device changes protocol. */
    final void CloseForProtocolSwitchover() throws com.cisco.cti.client.CCNException
    {
        for (Enumeration e = EnumerateLines(); e.hasMoreElements();)
        {
            final Line line = (Line) e.nextElement();
            // An exception from one Close ends the loop, leaving the later lines open.
            if (line.isOpen())
                line.Close();
        }
    }

    public final boolean isOpen()
    {
        // A device with no lines is never open.
        for (Enumeration e = EnumerateLines(); e.hasMoreElements();)
            if (((Line) e.nextElement()).isOpen())
                return true;
        return false;
    }

    /** The device is out of service (reason 257): its lines are told so. */
    final void outOfService(int reason)
    {
        for (Enumeration e = EnumerateLines(); e.hasMoreElements();)
            ((Line) e.nextElement()).outOfService(reason);
    }

    final void setControlled(boolean controlled)
    {
        this.controlled = controlled;
    }

    public final boolean isControlled()
    {
        return controlled;
    }

    final void setCreatedDynamically(boolean createdDynamically)
    {
        this.createdDynamically = createdDynamically;
    }

    public final boolean isCreatedDynamically()
    {
        return createdDynamically;
    }

    final void setRegistered(boolean registered)
    {
        this.registered = registered;
    }

    public final boolean isRegistered()
    {
        return registered;
    }

    final void setRestricted(boolean restricted)
    {
        this.restricted = restricted;
    }

    final void setHuntLogStatus(int huntLogStatus)
    {
        this.huntLogStatus = huntLogStatus;
    }

    /**
     * Has the same effect as setHuntLogStatus.
     */
    final void updateHuntLogStatus(int huntLogStatus)
    {
        this.huntLogStatus = huntLogStatus;
    }

    public final int getHuntLogStatus()
    {
        return huntLogStatus;
    }

    final void setRoleOverMode(int roleOverMode)
    {
        this.roleOverMode = roleOverMode;
    }

    public final int getRoleOverMode()
    {
        return roleOverMode;
    }

    public final boolean isRestricted()
    {
        return restricted;
    }

    public final int getType()
    {
        return type;
    }

    public final String getTypeName()
    {
        return typeName;
    }

    final void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

    public final int getProtocol()
    {
        return protocol;
    }

    final void setProtocol(int protocol)
    {
        this.protocol = protocol;
    }

    public final boolean getAllowsRegistration()
    {
        return allowsRegistration;
    }

    public final int getSupportsFeature()
    {
        return supportsFeature;
    }

    final void setSupportsFeature(int supportsFeature)
    {
        this.supportsFeature = supportsFeature;
    }

    public final int getDeviceControlFlag()
    {
        return deviceControlFlag;
    }

    final void setDeviceControlFlag(int deviceControlFlag)
    {
        this.deviceControlFlag = deviceControlFlag;
    }

    public final int getIPAddressingMode()
    {
        return ipAddressingMode;
    }

    final void setIPAddressingMode(int ipAddressingMode)
    {
        this.ipAddressingMode = ipAddressingMode;
    }

    final void setRegisteredIPAddressingMode(int mode)
    {
        registeredIPAddressingMode = mode;
    }

    final void setIPV4Address(int address)
    {
        ipV4Address = address;
    }

    final void setIPV6Address(String address)
    {
        ipV6Address = address;
    }

    final void setDeviceUserPolicy(int policy)
    {
        deviceUserPolicy = policy;
    }

    final void setDeviceAppPolicy(int policy)
    {
        deviceAppPolicy = policy;
    }

    final void setBuiltInBridgeEnabled(boolean enabled)
    {
        builtInBridgeEnabled = enabled;
    }

    final void setCtiControl(int ctiControl)
    {
        this.ctiControl = ctiControl;
    }

    public final int getCtiControl()
    {
        return ctiControl;
    }

    final void setRegistrationType(int registrationType)
    {
        this.registrationType = registrationType;
    }

    public final int getRegistrationType()
    {
        return registrationType;
    }

    final boolean isRegisteredExtendByThisApp()
    {
        return registeredExtendByThisApp;
    }

    final void setIsRegisteredExtendByThisApp(boolean b)
    {
        registeredExtendByThisApp = b;
    }

    public final CCNMultiMediaCapabilityInfo getMultiMediaCapabilityInfo()
    {
        return multiMediaCapabilityInfo;
    }

    final void setMultiMediaCapabilityInfo(CCNMultiMediaCapabilityInfo info)
    {
        multiMediaCapabilityInfo = info;
    }

    public final CCNRemoteDestinationInfo[] getAllRemoteDestinations()
    {
        // Returns the stored array itself, not a copy.
        return remoteDestinations;
    }

    public final CCNRemoteDestinationInfo[] getActiveRemoteDestinations()
    {
        // Returns null when the destinations were never set or were set to null. Otherwise it
        // returns a new array, empty if none is active.
        if (remoteDestinations == null)
            return null;
        final Vector v = new Vector();
        for (int i = 0; i < remoteDestinations.length; i++)
            if (remoteDestinations[i].isActiveRD())
                v.addElement(remoteDestinations[i]);
        final CCNRemoteDestinationInfo[] a = new CCNRemoteDestinationInfo[v.size()];
        v.copyInto(a);
        return a;
    }

    final void setDeviceRemoteDestinations(CCNRemoteDestinationInfo[] rds)
    {
        // Stores the array reference as given.
        remoteDestinations = rds;
    }

    final boolean isMyAppLastToSetActiveRD()
    {
        return myAppLastToSetActiveRD;
    }

    final void setIsMyAppLastToSetActiveRD(boolean b)
    {
        myAppLastToSetActiveRD = b;
    }

    /** Wakes whoever waits for the device's remote destinations to change. */
    final void notifyProviderDeviceConfigurationChangedEvent_V2_Semaphore()
    {
        // Waiters must wait on this same monitor. notifyAll wakes all of them.
        synchronized (remoteDestinationsChanged)
        {
            remoteDestinationsChanged.notifyAll();
        }
    }
}
