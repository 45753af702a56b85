package com.cisco.cti.client.implementation;
import com.cisco.ccm.security.IAsymEncLogger;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNMultiMediaCapabilityInfo;
import com.cisco.cti.client.CCNRemoteDestinationInfo;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNProvider;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.protocol.DeviceConfigInfo_V2;
import com.cisco.cti.protocol.DeviceUnregisteredEvent;
import com.cisco.cti.protocol.MessageOutputStream;
import com.cisco.cti.protocol.ProviderDeviceConfigurationChangedEvent_V2;
import com.cisco.cti.protocol.ProviderFeatureActivatedEvent;
import com.cisco.cti.protocol.ProviderOpenCompletedEvent;
import com.cisco.cti.protocol.RemoteDestinationInfo;
import com.cisco.cti.util.VectorLight;
import java.util.Enumeration;
import java.util.Hashtable;

public class Provider implements MessageHandler, ICCNProvider, CallOwner, IAsymEncLogger
{

    private Provider$HeartbeatReceiveThread DeviceRegistered;

    private Provider$DeviceLineUpdateThread DeviceRemoved;

    private MessageOutputStream EnumerateDevices;

    private ICCNProviderEvents EnumerateLines;

    private DeviceMap EnumerateParkDns;

    private LineMap FeatureActivated;

    private ICCNLineEvents FeatureActivationUnRegistered;

    private Hashtable GetLine;

    private CallMap GetLines;

    private final boolean LineActivated;

    private final long LineRestricted;

    private final boolean Open;

    private final int OpenParkDns;

    private boolean activeIPAddrMode = false;

    private ProviderOpenCompletedEvent addElement = null;

    // Device-unregistered events queued by GetLines.
    private final VectorLight certificate = new VectorLight();

    private boolean clientHeartbeat = false;

    private boolean ctiDebugTraceEnabled = false;
    
    private byte[] deviceConfigChangeBitMap;

    CTITraceModule I;

    private int deviceConfigInfo_V2 = 0;

    /**
     * Handles the provider going out of service.
     */

    private final void FeatureActivated()
    {
        try
        {
            activeIPAddrMode = false;
            Enumeration enumeration = EnumerateDevices();
            if (enumeration != null)
            {
                while (enumeration.hasMoreElements())
                {
                    Device device = (Device)enumeration.nextElement();
                    device.Z(257);
                }
            }
        }
        catch (CCNException ccne)
        {
            if (I.ctiImplDebugTraceEnabled())
            {
                I.ctiImplDebugTrace(this + " " + "Exception in handle provider out of service " + ccne);
            }
        }

        if (I.ctiImplDebugTraceEnabled())
        {
            I.ctiImplDebugTrace(this + " " + "deviceMap is empty? -" + EnumerateParkDns.I());
        }
        if (I.ctiImplDebugTraceEnabled())
        {
            I.ctiImplDebugTrace(this + " " + "lineMap is empty? -" + FeatureActivated.I());
        }

        if (I.ctiImplDebugTraceEnabled())
        {
            I.ctiImplDebugTrace(this + " " + "callMap is empty? -" + GetLines.I());
        }
        if (I.ctiImplDebugTraceEnabled())
        {
            I.ctiImplDebugTrace(this + " " + "clearing park DN map");
        }
        // This clears the park DN table and drops any pending unregistered events. The listener is
        // told only after both are cleared.
        GetLine.clear();

        certificate.removeAllElements();

        EnumerateLines.ProviderOutOfService();

    }

    /**
     * Reopens all devices in the device map.
     */

    private final void FeatureActivationUnRegistered()
    {
        // The shared-line lock is held for the whole reopen pass, so every device is reopened
        // under one hold of it.
        synchronized (getSharedlineLock())
        {
            Device device = null;

            if (EnumerateParkDns.I() && I.ctiImplDebugTraceEnabled())
            {
                I.ctiDebugTrace(this + " " + "no devices in map to reopen");
            }
            Enumeration e = null;
            try
            {
                // If enumeration throws, e stays null and no device is reopened. The failure only
                // shows in the debug trace.
                e = EnumerateDevices();
            }
            catch (CCNException ccne)
            {
                if (I.ctiImplDebugTraceEnabled())
                {
                    I.ctiDebugTrace(this + " " + "Exception trying to enumerate devices " + ccne);
                }
            }

            if (e != null)
            {
                while (e.hasMoreElements())
                {
                    device = (Device)e.nextElement();

                    if (I.ctiImplDebugTraceEnabled())
                    {
                        I.ctiDebugTrace(this + " " + "reopening device " + device);
                    }

                    // Each reopen has its own exception handler so a single
                    // failure doesn't abort the whole loop.
                    try
                    {
                        // Dynamic devices must be re-acquired first.
                        if (device.isCreatedDynamically())
                        {
                            if (I.ctiImplDebugTraceEnabled())
                            {
                                I.ctiDebugTrace(this + " " 
                                        + "re-Acquiring the device " + device);
                            }
    
                            // If re-acquiring throws, ReOpen is skipped for this device and the
                            // exception goes to the handlers below.
                            DeviceRegistered(device.getName());
                        }

                        device.ReOpen();
                    }
                    catch (CCNException ccne)
                    {
                        if (I.ctiImplDebugTraceEnabled())
                        {
                            I.ctiDebugTrace(this + " " 
                                    + "failure while reopening device " + device);
                        }
                        // The failure is logged against the application and the loop goes on with
                        // the next device.
                        logApplicationException(ccne);
                    }
                    catch (Exception ex)
                    {
                        if (I.ctiImplDebugTraceEnabled())
                        {
                            I.ctiDebugTrace(this + " " 
                                    + "caught exception " + ex 
                                    + "while reopening device " + device);
                        }
                        logApplicationException(ex);
                    }
                }
            }
        }
    }

    /**
     * Queues notification of an unregistered device on the device/line update thread.
     * 
     * @param device -
     *        the device that has been unregistered.
     * @param unregisteredEvent -
     *        details of the DeviceUnregistered message.
     * 
     */
    private final void GetLine(Device device, DeviceUnregisteredEvent unregisteredEvent)
    {
        // The device may be null. The event is still queued in that case, with a null device.
        if (device != null)
        {
            device.B(false);
        }

        Provider$DeviceObsReg deviceObsReg = new Provider$DeviceObsReg(this, device, EnumerateLines, unregisteredEvent);
        // The observer is handed to the DeviceRemoved thread, so the listener runs on that thread
        // and not on the caller's.
        DeviceRemoved.sendMessage(deviceObsReg);
    }

    // Queues the event unless it is already pending.
    private final void GetLines(DeviceUnregisteredEvent unregisteredEvent)
    {
        // Duplicate detection relies on DeviceUnregisteredEvent.equals and a linear scan of the
        // pending list.
        if (!certificate.contains(unregisteredEvent))
        {
            certificate.addElement(unregisteredEvent);
        }
    }

    private final void LineActivated(ProviderFeatureActivatedEvent providerFeatureActivatedEvent)
    {
        String callingPartyDN = null;
        String redirectedNumber = null;
        String calledPartyDN = null;
        String originalPartition = null;
        String calledPartitionName = null;
        String callingPartitionName = null;
        String redirectedPartitionName = null;
        String originalCalledDeviceName = null;
        String globalizedCallingParty = null;
        
        // Each party block in the event is optional. When one is absent, its fields are passed to
        // the listener as null.
        if (providerFeatureActivatedEvent.globalizedCallingParty != null)
            globalizedCallingParty = providerFeatureActivatedEvent.globalizedCallingParty;
        if (providerFeatureActivatedEvent.calledPartyInfo != null)
        {
        	calledPartyDN = providerFeatureActivatedEvent.calledPartyInfo.partyDN;
        	calledPartitionName = providerFeatureActivatedEvent.calledPartyInfo.partition;
        }
        
        if (providerFeatureActivatedEvent.callingPartyInfo != null)
        {
        	callingPartyDN = providerFeatureActivatedEvent.callingPartyInfo.partyDN;
        	callingPartitionName = providerFeatureActivatedEvent.callingPartyInfo.partition;
        }

        if (providerFeatureActivatedEvent.redirectPartyInfo != null)
        {
        	redirectedNumber = providerFeatureActivatedEvent.redirectPartyInfo.lastRedirectingNumber;
        	String originalCalledParty = providerFeatureActivatedEvent.redirectPartyInfo.originalCalledParty;
        	
        	redirectedPartitionName = providerFeatureActivatedEvent.redirectPartyInfo.lastRedirectingPartition;
        	originalPartition = providerFeatureActivatedEvent.redirectPartyInfo.originalPartition;
        	
        	
        }
        
        
        EnumerateLines.FeatureActivated(providerFeatureActivatedEvent.featureID,
                                        providerFeatureActivatedEvent.deviceName, providerFeatureActivatedEvent.dialedDigits,
                                        calledPartyDN, callingPartyDN, redirectedNumber,                                         
                                        originalPartition, calledPartitionName, callingPartitionName,
                                        redirectedPartitionName, originalCalledDeviceName, globalizedCallingParty);
    }

    private final void LineRestricted(ProviderDeviceConfigurationChangedEvent_V2 msg)
    {
        String deviceName = null;
        DeviceConfigInfo_V2 deviceConfigInfoV2 = null;
        // This local shadows the field of the same name. Only the local is read in this method.
        int deviceConfigChangeBitMap = 0;
        RemoteDestinationInfo remoteDestinationsInfo[] = null;
        boolean isMyAppLastToSetActiveRD = false;
        boolean isMyapp = false;
        Device dev = null;
        
        // A null message, a null device name, a device missing from the map or a null config info
        // are only traced. None of them changes state or notifies the listener.
        if (msg != null)
        {
            deviceName = msg.deviceName;
            deviceConfigInfoV2 = msg.deviceConfigInfo_V2;

            if (deviceName != null)
            {
                dev = EnumerateParkDns.I(deviceName);
                if (dev != null)
                {
                    if (deviceConfigInfoV2 != null)
                    {
                        deviceConfigChangeBitMap = deviceConfigInfoV2.deviceConfigChangeBitMap;
                        remoteDestinationsInfo = deviceConfigInfoV2.remoteDestinationsInfo;
                        isMyAppLastToSetActiveRD = deviceConfigInfoV2.isMyAppLastToSetActiveRD;
    
                        // Compare against the device's local flag rather than the one in the message.
                        isMyapp = dev.isMyAppLastToSetActiveRD();
                        
                        // Bit 1 of deviceConfigChangeBitMap marks a remote destination info change.
                        if ((deviceConfigChangeBitMap & 1) == 1)                            
                        {
                            CCNRemoteDestinationInfo ccnRDInfoOld[] = dev.getAllRemoteDestinations();
                            // Open returns null for an empty array as well as a null one, so "no
                            // RDs" below covers both cases.
                            CCNRemoteDestinationInfo ccnRDInfoNew[] = Open(remoteDestinationsInfo);

                            // Notify the device about the receipt of ProviderDeviceConfigurationChangedEvent_V2.
                            if (I.protocolDebugTraceEnabled())
                            {
                                // The trace reports ctiDebugTraceEnabled as
                                // isResetActiveRDThreadRunning and clientHeartbeat as
                                // isProviderRetry.
                                I.protocolDebugTrace(this + " Received ProviderDeviceConfigurationChangedEvent_V2." + " Set device's RDs list (isMyAppLastToSetActiveRD=" + isMyAppLastToSetActiveRD + ","
                                                               + "isResetActiveRDThreadRunning=" + ctiDebugTraceEnabled + ","
                                                               + "isProviderRetry=" + clientHeartbeat +"), " + "notify ProviderDeviceConfigurationChangedEvent_V2_Semaphore.");

                            }                                
                            
                            // The device's RD list and flag are replaced, and the semaphore is
                            // signalled, before any decision to notify the application. A waiter
                            // on the semaphore is therefore woken even when no listener call
                            // follows.
                            dev.setDeviceRemoteDestinations(ccnRDInfoNew);

                            dev.setIsMyAppLastToSetActiveRD(isMyAppLastToSetActiveRD);
                            dev.notifyProviderDeviceConfigurationChangedEvent_V2_Semaphore();
                                                        
                            // A change in the flag alone is reported, whether or not the RD
                            // entries differ.
                            if (isMyAppLastToSetActiveRD != isMyapp)
                            {
                                if (I.protocolDebugTraceEnabled())
                                {
                                    I.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2." + " Device's isMyAppLastToSetActiveRD flag has changed.");
                                }
                                EnumerateLines.ProviderDeviceConfigurationChanged_V2(dev, ccnRDInfoNew);
                            }
                            else if (ccnRDInfoOld == null)
                            {
                                if (ccnRDInfoNew == null)
                                {
                                    if (I.protocolDebugTraceEnabled())
                                    {
                                        I.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                       + " Device remains having no RD.");
                                    }
                                    // Do nothing here.
                                }
                                else
                                {
                                    if (I.protocolDebugTraceEnabled())
                                    {
                                        I.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                       + " Device originally has no RD, now it has " + ccnRDInfoNew.length + " RDs");
                                    }
                                    EnumerateLines.ProviderDeviceConfigurationChanged_V2(dev, ccnRDInfoNew);
                                }
                            }
                            else
                            {
                                if (ccnRDInfoNew == null)
                                {
                                    if (I.protocolDebugTraceEnabled())
                                    {
                                        I.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                       + " Device originally has " + ccnRDInfoOld.length + " RDs, now it has no RD.");
                                    }
                                    EnumerateLines.ProviderDeviceConfigurationChanged_V2(dev, null);
                                }
                                else
                                {
                                    // compare each RD
                                    if (ccnRDInfoOld.length != ccnRDInfoNew.length)
                                    {
                                        if (I.protocolDebugTraceEnabled())
                                        {
                                            I.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                           + " Device's RD(s) has changed.");
                                        }
                                        EnumerateLines.ProviderDeviceConfigurationChanged_V2(dev, ccnRDInfoNew);
                                    }
                                    else
                                    {
                                        // Each old RD is looked up by equals anywhere in the new
                                        // array, so order does not matter. For example, old [A, B]
                                        // and new [B, A] give no change, while old [A, B] and new
                                        // [A, C] set rdChanged because B has no match.
                                        boolean rdChanged = false;
                                        boolean isDiff = false;
                                        for (int i = 0; i < ccnRDInfoOld.length; i++)
                                        {
                                            for (int j = 0; j < ccnRDInfoNew.length; j++)
                                            {
    
                                                if (ccnRDInfoNew[j].equals(ccnRDInfoOld[i]))
                                                {
                                                    isDiff = true;
                                                }
    
                                                if (isDiff)
                                                {
                                                    isDiff = false;
                                                    break;
                                                }
    
                                                // This is reached only when the last new entry has
                                                // been compared without a match, because a match
                                                // breaks out of the loop first.
                                                if (j == ccnRDInfoNew.length - 1 && !isDiff)
                                                {
                                                    rdChanged = true;
                                                }
                                            }
    
                                            if (rdChanged)
                                            {
                                                break;
                                            }
                                        }
    
                                        if (rdChanged)
                                        {
                                            // A change caused by the reset of the active RD is not passed to the application.
                                            if (ctiDebugTraceEnabled && isMyAppLastToSetActiveRD)
                                            {
                                                if (I.protocolDebugTraceEnabled())
                                                {
                                                    I.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                                   + " Device's RD(s) has changed.." + "this is result from reset active RD, no need to notify application.");
                                                }
                                            }
                                            else
                                            {
                                                if (I.protocolDebugTraceEnabled())
                                                {
                                                    I.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                                   + " Device's RD(s) has changed..need to notify application.");
                                                }
                                                EnumerateLines.ProviderDeviceConfigurationChanged_V2(dev, ccnRDInfoNew);
                                            }
                                        }
                                        else
                                        {
                                            if (I.protocolDebugTraceEnabled())
                                            {
                                                I.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                               + " Device's RD(s) has no changes, no need to notify application.");


                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (I.protocolDebugTraceEnabled())
                            {
                                I.protocolDebugTrace(this + " Received ProviderDeviceConfigurationChangedEvent_V2." + " DeviceConfigInfo_V2.deviceConfigChangeBitMap is not REMOTE_DESTINATION_INFO"
                                                               + " (Device:" + deviceName + ")");
                            }
                        }
                    }
                    else
                    {
                        if (I.protocolDebugTraceEnabled())
                        {
                            I.protocolDebugTrace(this + " ERROR: Received ProviderDeviceConfigurationChangedEvent_V2"
                                                           + " with DeviceConfigInfo_V2 as null!" + " (Device:" + deviceName + ")");
                        }
                    }
                }
                else
                {
                    if (I.protocolDebugTraceEnabled())
                    {
                        I.protocolDebugTrace(this + " ERROR: Received ProviderDeviceConfigurationChangedEvent_V2." + " Device " + deviceName + " is not in device map!");
                    }
                }
            }
            else
            {
                if (I.protocolDebugTraceEnabled())
                {
                    I.protocolDebugTrace(this + " ERROR: Received ProviderDeviceConfigurationChangedEvent_V2"
                                                   + " with deviceName as null!");
                }
            }
        }
        else
        {
            if (I.protocolDebugTraceEnabled())
            {
                I.protocolDebugTrace(this + " ERROR: Received a null ProviderDeviceConfigurationChangedEvent_V2 event!");
            }
        }
    }
    
    /** Converts array of RemoteDestinationInfo (message's data structure) to array of CCNRemoteDestinationInfo (API's data structure).
     * 
     * @param remoteDestinationsInfo - the array of RemoteDestinationInfo to be converted to array of CCNRemoteDestinationInfo.
     * @return CCNRemoteDestinationInfo[], or null if the input is null or empty.
     */
    private CCNRemoteDestinationInfo[] Open(RemoteDestinationInfo[] remoteDestinationsInfo)
    {
        CCNRemoteDestinationInfo ccnRemoteDestinationsInfo[] = null;
        // Each element and its remoteDestinationName must be non-null. The result has the same
        // length and order as the input.
        if (remoteDestinationsInfo != null && remoteDestinationsInfo.length > 0)
        {
            ccnRemoteDestinationsInfo = new CCNRemoteDestinationInfo[remoteDestinationsInfo.length];
            for (int i = 0; i < remoteDestinationsInfo.length; i++)
            {
                ccnRemoteDestinationsInfo[i] = new CCNRemoteDestinationInfo(remoteDestinationsInfo[i].remoteDestinationName.unicodedisplayName,
                                                                            remoteDestinationsInfo[i].remoteDestinationNumber, remoteDestinationsInfo[i].isActiveRD);
            }
        }
        return ccnRemoteDestinationsInfo;
    }

    public int getAppDSCPValue()
    {
        // addElement starts as null, so this must not be called before it has been assigned.
        return addElement.precedenceValue;
    }
    
    public final void sendDeviceRestricted(Device device, int announcementBitmap)
    {
        EnumerateLines.DeviceRestricted(device,announcementBitmap);
    }
    
    // Bits 1, 2 and 4 of fieldsPresentFlags mark vendor fields A, B and C as present; absent ones become -1.
    private final CCNMultiMediaCapabilityInfo OpenParkDns(int fieldsPresentFlags, int vendorFieldA, int vendorFieldB, int vendorFieldC)
    {
        CCNMultiMediaCapabilityInfo info = null;
        int vendorFieldAInt = -1;
        int vendorFieldBInt = -1;
        int vendorFieldCInt = -1;
        
        // For example, flags 5 keeps A and C and sets B to -1. Flags 0 gives -1 for all three.
        if ((fieldsPresentFlags & 1) == 1)
        {
            vendorFieldAInt = vendorFieldA;
        }
        if ((fieldsPresentFlags & 2) == 2)
        {
            vendorFieldBInt = vendorFieldB;
            
        }
        if ((fieldsPresentFlags & 4) == 4)
        {
            vendorFieldCInt = vendorFieldC;
        }
        
        info = new CCNMultiMediaCapabilityInfo(vendorFieldAInt, vendorFieldBInt, vendorFieldCInt);
        return info;
    }

}
