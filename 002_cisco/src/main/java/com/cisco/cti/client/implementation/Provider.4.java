package com.cisco.cti.client.implementation;
import com.cisco.ccm.security.IAsymEncLogger;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNProvider;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.client.OutOfServiceException;
import com.cisco.cti.protocol.DNInfo;
import com.cisco.cti.protocol.DeviceInfo;
import com.cisco.cti.protocol.GetMonitorDNCloseRequest;
import com.cisco.cti.protocol.GetMonitorDNCloseResponse;
import com.cisco.cti.protocol.GetMonitorDNFetchRequest;
import com.cisco.cti.protocol.GetMonitorDNFetchResponse;
import com.cisco.cti.protocol.LineInfo;
import com.cisco.cti.protocol.ProviderCapabilitiesInfo;
import com.cisco.cti.protocol.ProviderGetMonitorDNInfoRequest;
import com.cisco.cti.protocol.ProviderGetMonitorDNInfoResponse;
import com.cisco.cti.util.PartitionDN;
import com.cisco.cti.util.VectorLight;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class Provider implements MessageHandler, ICCNProvider, CallOwner, IAsymEncLogger {
    private Socket DNDOption;
    private ICCNProviderEvents EnumerateLines;
    private ICCNLineEvents FeatureActivationUnRegistered;
    private ProviderCapabilitiesInfo allowCallMonitoring;
    private int canAppControlDevice;
    private int canControlAnyDevice = 0;
    private boolean allowCallRecording;
    private boolean deviceConfigInfo;
    private boolean calledParty;
    private boolean deviceEMLoginStatusChangeNotify;
    private boolean deviceControlFlagBitMask;
    private int deviceConfigInfo_V2 = 0;
    private boolean callingPartyNamePi;
    private boolean canSupportIPv6;
    CTITraceModule I;
    private DeviceMap EnumerateParkDns;
    VectorLight canObserveTerminalsWithRollOverMode = new VectorLight();
    private final int OpenParkDns;
    private Hashtable GetLine;
    private Hashtable canSupportConnectedTransferConference;
    private byte[] CtiControllable;
    private String ConfiguredIpAddrMode;
    private String CloseParkDns;
    private VectorLight contains;
    private final int ProviderInService;
    private EventThread DeviceAdded;

    // Compares the capabilities just received with the cached ones, updates the cache and
    // returns a bit mask of the privileges that changed.
    private int ConfiguredIpAddrMode() {
        // Both change fields are reused on every call, so they must start at zero before the bits
        // are ORed in.
        deviceConfigInfo_V2 = 0;
        canControlAnyDevice = 0;
        // Each privilege gets its own bit: 16 control any device, 32 calling party modification,
        // 64 park DN monitoring, 128 recording, 256 monitoring, 512 IPv6, 1024 auto pickup. If
        // only monitorParkDN turns true, the result is 64.
        deviceConfigInfo_V2 |= allowCallMonitoring.controlAnyDevice != allowCallRecording ? 16 : 0;
        deviceConfigInfo_V2 |= allowCallMonitoring.modifyCallingParty != deviceConfigInfo ? 32 : 0;
        deviceConfigInfo_V2 |= allowCallMonitoring.monitorParkDN != calledParty ? 64 : 0;
        deviceConfigInfo_V2 |= allowCallMonitoring.allowCallRecording != deviceEMLoginStatusChangeNotify ? 128 : 0;
        deviceConfigInfo_V2 |= allowCallMonitoring.allowCallMonitoring != deviceControlFlagBitMask ? 256 : 0;
        deviceConfigInfo_V2 |= allowCallMonitoring.canSupportIPv6 != callingPartyNamePi ? 512 : 0;
        deviceConfigInfo_V2 |= allowCallMonitoring.canAutoPickup != canSupportIPv6 ? 1024 : 0;
        // XOR of the received and cached capability masks, so each set bit is one that flipped.
        // For example, a cached mask of 1 and a received mask of 3 give 2, meaning only the
        // roll-over observation bit changed.
        canControlAnyDevice = allowCallMonitoring.providerCapabilityMask ^ canAppControlDevice;

        // The cache is rewritten and listeners are told only when something differs. Either way,
        // after this block the cached fields equal the received values.
        if(deviceConfigInfo_V2 != 0 || canControlAnyDevice != 0) {
            allowCallRecording = allowCallMonitoring.controlAnyDevice;
            deviceConfigInfo = allowCallMonitoring.modifyCallingParty;
            calledParty = allowCallMonitoring.monitorParkDN;
            deviceEMLoginStatusChangeNotify = allowCallMonitoring.allowCallRecording;
            deviceControlFlagBitMask = allowCallMonitoring.allowCallMonitoring;
            callingPartyNamePi = allowCallMonitoring.canSupportIPv6;
            canSupportIPv6 = allowCallMonitoring.canAutoPickup;
            canAppControlDevice = allowCallMonitoring.providerCapabilityMask;
            fireProviderCapabilityChangedToApp(new ProviderCapability(deviceConfigInfo_V2,
                                                                      allowCallRecording,
                                                                      calledParty,
                                                                      deviceConfigInfo,
                                                                      deviceEMLoginStatusChangeNotify,
                                                                      deviceControlFlagBitMask,
                                                                      callingPartyNamePi,
                                                                      canControlAnyDevice,
                                                                      canAppControlDevice,
                                                                      canSupportIPv6));
        }

        if(I.protocolDebugTraceEnabled()) {
            I.protocolDebugTrace(this + " SuperproviderPriviledge: can control any device = " +
                                 allowCallRecording);
            I.protocolDebugTrace(this + " MonitorParkDN:  can Park = " + calledParty);
            I.protocolDebugTrace(this + " CallingPartyModification: can Modify CgPn = " + deviceConfigInfo);
            I.protocolDebugTrace(this + " CanRecord = " + deviceEMLoginStatusChangeNotify);
            I.protocolDebugTrace(this + " CanMonitor= " + deviceControlFlagBitMask);
            I.protocolDebugTrace(this + " CanSupportIPv6= " + callingPartyNamePi);
            I.protocolDebugTrace(this + " CanSupportConnectedTransferConference= " +
                                 canSupportConnectedTransferConference());
            I.protocolDebugTrace(this + " CanObserveTerminalsWithRollOverMode= " +
                                 canObserveTerminalsWithRollOverMode());
            I.protocolDebugTrace(this + " CanAutoPickup= " + canSupportIPv6);
        }

        if((deviceConfigInfo_V2 & 16) != 0) {
            if(I.protocolDebugTraceEnabled())
                I.protocolDebugTrace(this + "  : Can control any device privilege Changed");
        }

        if((deviceConfigInfo_V2 & 32) != 0) {
            if(I.protocolDebugTraceEnabled())
                I.protocolDebugTrace(this + " Calling Party Modification priviledge Changed");
        }

        if((deviceConfigInfo_V2 & 64) != 0) {
            if(I.protocolDebugTraceEnabled())
                I.protocolDebugTrace(this + " Monitor Park DN priviledge Changed");

            // Losing the park DN privilege closes the park lines. Gaining it fetches them from the
            // server.
            if(!calledParty)
                CloseParkDns();
            else
                try {
                    // A failed fetch is only traced, so the capability update still completes and
                    // the change mask is still returned.
                    CtiControllable();
                } catch(Exception exception) {
                    if(I.protocolDebugTraceEnabled())
                        I.protocolDebugTrace(this + " Received ProviderUserChangeNotifyEvent :  caught Exception while creating parkDN" + exception);
                }
        }

        if((deviceConfigInfo_V2 & 128) != 0 &&
           I.protocolDebugTraceEnabled())
            I.protocolDebugTrace(this + " Recording priviledge Changed");

        if((deviceConfigInfo_V2 & 256) != 0 &&
           I.protocolDebugTraceEnabled())
            I.protocolDebugTrace(this + " Monitoring priviledge Changed");

        if((deviceConfigInfo_V2 & 512) != 0 &&
           I.protocolDebugTraceEnabled())
            I.protocolDebugTrace(this + " IPv6 Support priviledge Changed");

        // Only the boolean-change bits 16 to 1024 are returned. A change confined to
        // providerCapabilityMask still fires the event but returns 0.
        return deviceConfigInfo_V2;
    }

    public boolean canControlAnyDevice() {
        return allowCallRecording;
    }

    public boolean canMonitorParkDNs() {
        return calledParty;
    }

    public boolean canModifyCallingParty() {
        return deviceConfigInfo;
    }

    public boolean canRecord() {
        return deviceEMLoginStatusChangeNotify;
    }

    public boolean canMonitor() {
        return deviceControlFlagBitMask;
    }

    public boolean canSupportIPv6() {
        return callingPartyNamePi;
    }

    public final int getProviderCapabilityBitmask() {
        return canAppControlDevice;
    }

    public boolean canSupportConnectedTransferConference() {
        return (canAppControlDevice & 1) != 0;
    }

    public boolean canObserveTerminalsWithRollOverMode() {
        return (canAppControlDevice & 2) != 0;
    }

    public boolean canAutoPickup() {
        return canSupportIPv6;
    }

    /**
     * A null observer is ignored and leaves the stored observer unchanged.
     */
    public void OpenParkDns(ICCNLineEvents ilineeventsobserver) {
        if(ilineeventsobserver != null) {
            Enumeration enumeration = null;
            int i = 0;
            // The observer is stored before enumerating, so it is kept even when enumeration
            // fails.
            FeatureActivationUnRegistered = ilineeventsobserver;
            try {
                enumeration = EnumerateParkDns();
            } catch(Exception exception) {
                if(I.miscDebugTraceEnabled())
                    I.miscDebugTrace(this +
                                     "Exception to enumerateParkDns in OpenParkDns" +
                                     exception);
            }
            if(enumeration != null) {
                // The counter advances for every enumerated element, including null entries and
                // lines whose Open threw, so the traced total is the number enumerated.
                for(; enumeration.hasMoreElements(); i++) {
                    ICCNLine icclline;
                    if((icclline =
                        (ICCNLine)enumeration.nextElement()) != null) {
                        try {
                            // A failing line is traced and skipped, so the remaining park lines
                            // are still opened.
                            icclline.Open(ilineeventsobserver);
                        } catch(Exception exception) {
                            if(I.miscDebugTraceEnabled())
                                I.miscDebugTrace(this +
                                                 " Exception when opening ParkDN " +
                                                 icclline.getName() +
                                                 ":" +
                                                 icclline.getPartition() +
                                                 " " +
                                                 exception);
                        }
                        if(I.miscDebugTraceEnabled())
                            I.miscDebugTrace(this +
                                             "Opened Park DN " +
                                             icclline.getName() +
                                             ":" +
                                             icclline.getPartition());
                    }
                }

            }
            if(I.miscDebugTraceEnabled())
                I.miscDebugTrace(this + " Park Dn Opened = " + i);
        } else if(I.miscDebugTraceEnabled())
            I.miscDebugTrace(this +
                             " Ignoring OpenParkDns because of null observer");
    }

    public void CloseParkDns() {
        // The observer is cleared first, even if enumeration then fails.
        FeatureActivationUnRegistered = null;
        Enumeration enumeration = null;
        try {
            enumeration = EnumerateParkDns();
        } catch(Exception exception) {
            if(I.miscDebugTraceEnabled())
                I.miscDebugTrace(this +
                                 "Exception to enumerateParkDns in CloseParkDns " +
                                 exception);
        }
        if(enumeration != null) {
            ICCNLine iccline;
            while(enumeration.hasMoreElements())
                if((iccline = (ICCNLine)enumeration.nextElement()) != null) {
                    try {
                        // A failing Close is traced and the loop goes on to the next line.
                        iccline.Close();
                    } catch(Exception exception) {
                        if(I.miscDebugTraceEnabled())
                            I.miscDebugTrace(this +
                                             " Exception when closing ParkDN " +
                                             exception +
                                             iccline.getName() +
                                             ":" +
                                             iccline.getPartition());
                    }
                    if(I.miscDebugTraceEnabled())
                        I.miscDebugTrace(this +
                                         " Park Dn Closed = " +
                                         iccline.getName() +
                                         ":" +
                                         iccline.getPartition());
                }

        }
    }

    public Enumeration EnumerateParkDns() throws CCNException {
        // A null map is reported as out of service rather than as an empty enumeration.
        if(GetLine == null)
            throw new OutOfServiceException();
        else
            return GetLine.keys();
    }

    // Fetches the monitored park DNs from the server in batches and creates a line for each of them.
    private void CtiControllable() throws CCNException {
        Hashtable hashtable = new Hashtable();
        // The old park lines are dropped before fetching. If the fetch throws, the map stays empty
        // rather than stale.
        GetLine.clear();
        ProviderGetMonitorDNInfoRequest pgmdnirequest = new ProviderGetMonitorDNInfoRequest(I(),
                                                                                            0);
        ProviderGetMonitorDNInfoResponse pgmdninforesponse =
            (ProviderGetMonitorDNInfoResponse)I(I(pgmdnirequest),
                                                ProviderGetMonitorDNInfoResponse.class);
        boolean flag = true;
        try {
            while(flag) {
                GetMonitorDNFetchRequest getmonitordnfetchrequest =
                    new GetMonitorDNFetchRequest(I(),
                                                 pgmdninforesponse.monitorDNenumerationHandle,
                                                 100);
                GetMonitorDNFetchResponse getmonitordnfetchresponse =
                    (GetMonitorDNFetchResponse)I(I(getmonitordnfetchrequest),
                                                 GetMonitorDNFetchResponse.class);
                // Fetching repeats on the same enumeration handle until the server clears the more
                // flag.
                flag = getmonitordnfetchresponse.more;
                if(getmonitordnfetchresponse.dninfo != null) {
                    if(I.miscDebugTraceEnabled()) {
                        I.miscDebugTrace(this +
                                         " creating Park DNs =" +
                                         getmonitordnfetchresponse.dninfo.length);
                        for(int j = 0; j < getmonitordnfetchresponse.dninfo.length; j++)
                            I.miscDebugTrace(this + "ParkDn =" + getmonitordnfetchresponse.dninfo[j].name);

                    }
                    for(int i = 0; i < getmonitordnfetchresponse.dninfo.length;
                        i++) {
                        DNInfo dninfo = getmonitordnfetchresponse.dninfo[i];
                        // Keying by PartitionDN means a name and partition pair reported more than
                        // once across batches keeps only the last DNInfo.
                        hashtable.put(new PartitionDN(dninfo.name,
                                                      dninfo.partition),
                                      dninfo);
                    }
                } else if(I.miscDebugTraceEnabled())
                    I.miscDebugTrace(this + " No Park DNs Created");
            }
        } finally {
            // The enumeration handle is closed on the server even when a fetch request throws.
            GetMonitorDNCloseRequest getmonitordncloserequest =
                new GetMonitorDNCloseRequest(I(),
                                             pgmdninforesponse.monitorDNenumerationHandle);
            I(I(getmonitordncloserequest), GetMonitorDNCloseResponse.class);
        }
        // Lines are created only after the server enumeration is closed, and all of them share the
        // single device built below.
        Enumeration enumeration = hashtable.keys();
        Device device =
            new Device(this, "CtiParkDevice", 0, false, false);

        while(enumeration.hasMoreElements()) {
            PartitionDN partitiondn = (PartitionDN)enumeration.nextElement();
            String s = partitiondn.getDN();
            String s1 = partitiondn.getPartition();
            Line line = new Line(this, device, s, s1, false, true);
            // Each Line is the key and its PartitionDN the value, so EnumerateParkDns yields Line
            // objects.
            GetLine.put(line, partitiondn);
        }
    }

    public final void refreshDeviceMap() {
        VectorLight vectorlight = new VectorLight();
        // The three counts are captured before any device is changed, for the trace at the end.
        int i = EnumerateParkDns.C();
        int j = contains.size();
        // The loop works on a copy of the device list, so removing entries from it leaves the
        // device map itself untouched.
        VectorLight vectorlight1 = new VectorLight(EnumerateParkDns.Z());

        while(vectorlight1.size() > 0) {
            Device device = (Device)vectorlight1.firstElement();
            // A device is picked only if its name is absent from the current list, compared
            // ignoring case, and it was not created dynamically.
            if(!contains.containsIgnoreCase(device.getName()) &&
               !device.isCreatedDynamically())
                vectorlight.addElement(device);
            vectorlight1.removeElement(device);
        }

        int k = vectorlight.size();
        Enumeration enumeration = vectorlight.elements();

        while(enumeration.hasMoreElements()) {
            Device device1 = (Device)enumeration.nextElement();
            // This step depends on bit 1 of the flag as it was before the reset below.
            if((device1.getDeviceControlFlag() & 1) == 1)
                device1.Z(false);
            // The control flag is cleared before the DeviceAdded call, so that call always
            // receives 0 as the flag.
            device1.setDeviceControlFlag(0);
            device1.I(null, false);
            DeviceAdded(device1.getName(), true,
                        device1.getDeviceControlFlag(), 0);
        }

        if(I.ctiDebugTraceEnabled())
            I.ctiDebugTrace(this + " updating device map: previous=" +
                            i + " current=" + j + " removed=" + k);

    }

    private Device DNDOption(DeviceInfo deviceinfo, LineInfo[] alineinfo,
                                       boolean flag,
                                       int devicecontrolflag,
                                       int eventId, boolean isAdd) throws Exception
    {
        Device device =
            EnumerateParkDns.I(deviceinfo.name);
        if(device == null) {
            try {
                boolean flag1 = false;
                // Only device types 72, 73 and 503 pass true as the fourth constructor argument.
                if(deviceinfo.type == 72 ||
                   deviceinfo.type == 73 || deviceinfo.type == 503)
                    flag1 = true;

                device =
                        new Device(this,
                                   deviceinfo.name,
                                   deviceinfo.type,
                                   flag1,
                                   ProviderInService,
                                   deviceinfo.locale,
                                   deviceinfo.isRestricted,
                                   deviceinfo.protocol,
                                   deviceinfo.altScript,
                                   deviceinfo.dndOption,
                                   deviceinfo.roleOverMode,
                                   deviceinfo.ipAddressingMode,
                                   deviceinfo.supportsFeature,
                                   deviceinfo.isVisitingDevice,
                                   devicecontrolflag,
                                   alineinfo,
                                   isAdd);
            } catch(Exception exception) {
                if(I.ctiDebugTraceEnabled())
                    I.ctiDebugTrace(this +
                                    " couldn't create device \"" +
                                    deviceinfo.name +
                                    "\", will omit it from Provider: " +
                                    exception.getMessage());
            }
            // Only a device that was not yet known is registered and reported to the provider
            // observer with the caller's event id.
            EnumerateParkDns.I(device);
            EnumerateLines.DeviceAdded(device, eventId);
        } else {
            // A known device is not recreated. It only receives the new line info and the add or
            // remove flag.
            device.I(alineinfo, isAdd);
        }
        return device;
    }
}
