package com.cisco.cti.client.implementation;
import com.cisco.ccm.security.IAsymEncLogger;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.ICCNDevice;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNProvider;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.client.MediaDeviceConfigInfo;
import com.cisco.cti.client.OutOfServiceException;
import com.cisco.cti.protocol.DeviceGetConfigInfoRequest;
import com.cisco.cti.protocol.DeviceGetConfigInfoResponse;
import com.cisco.cti.protocol.DeviceInfo;
import com.cisco.cti.protocol.DeviceLineInfoEvent;
import com.cisco.cti.protocol.DeviceRegisteredEventWithLineInfo;
import com.cisco.cti.protocol.LineInfo;
import com.cisco.cti.protocol.Message;
import com.cisco.cti.protocol.MessageOutputStream;
import com.cisco.cti.protocol.ProviderAllocateGlobalCallHandleRequest;
import com.cisco.cti.protocol.ProviderAllocateGlobalCallHandleResponse;
import com.cisco.cti.protocol.ProviderCloseRequest;
import com.cisco.cti.protocol.ProviderCloseResponse;
import com.cisco.cti.protocol.ProviderDeviceAcquireRequest;
import com.cisco.cti.protocol.ProviderDeviceAcquireResponse;
import com.cisco.cti.protocol.ProviderDeviceDeAcquireRequest;
import com.cisco.cti.protocol.ProviderDeviceDeAcquireResponse;
import com.cisco.cti.protocol.ProviderEvent;
import com.cisco.cti.protocol.ProviderEventFilter;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesRequest;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesResponse;
import com.cisco.cti.protocol.ProviderRegisterFeatureActivationRequest;
import com.cisco.cti.protocol.ProviderRegisterFeatureActivationResponse;
import com.cisco.cti.util.Condition;
import com.cisco.cti.util.Token;
import com.cisco.cti.util.VectorLight;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class Provider implements MessageHandler, ICCNProvider, CallOwner, IAsymEncLogger {
    private Token CTQF = new Token();
    private boolean Close;
    private String CreateGlobalCallID;
    private Socket DNDOption;
    private ReceiveThread DeviceActivated;
    private EventThread DeviceAdded;
    private HeartbeatSendThread DeviceOpenedTerminal;
    private HeartbeatReceiveThread DeviceRegistered;
    private DeviceLineUpdateThread DeviceRemoved;
    private ProviderRetryThread DeviceRestricted;
    private ResponseTable EMStatus;
    private MessageOutputStream EnumerateDevices;
    private ICCNProviderEvents EnumerateLines;
    private DeviceMap EnumerateParkDns;
    private LineMap FeatureActivated;
    private CallMap GetLines;
    private boolean ProviderAuthenticationInfoEvent;
    private final long ProviderClosed;
    private String ProviderDeviceMultimediaCapabilityChanged = null;
    private boolean RemoveDevice = true;
    private boolean SuperProvRemoveDevice = false;
    private final String calledPartyLocale;
    private final String calledPartyPi;

    private int canControlAnyDevice = 0;

    private boolean clientHeartbeat = false;
    private Condition clone;
    private VectorLight contains;
    private VectorLight createDeviceInfo = new VectorLight();

    private boolean ctiImplDebug = false;

    CTITraceModule I;

    int Z;

    /*
     * Updates a known device and its lines from the given info, or creates the
     * device if it isn't known yet.
     */
    public final void updateDevicesAndLines(final DeviceInfo rDeviceInfo, final LineInfo[] rLineInfoes,
            final boolean isNewDevice, final int flags, final int cause,
            final boolean isUnmonitored) throws CCNException {
        VectorLight deviceRoleOverChange = new VectorLight();

        // With clientHeartbeat set, a known device is updated in place. Otherwise the device
        // always goes through DNDOption, whether or not it is already known.
        if (clientHeartbeat) {
            // contains records each device name once, even if the same device is reported again.
            if (!contains.contains(rDeviceInfo.name)) {
                contains.addElement(rDeviceInfo.name);
            }
            Device device = EnumerateParkDns.I(rDeviceInfo.name);
            if (device != null) {
                // A configuration-changed event is queued only for device types 72 and 73, and
                // only when the IP addressing mode really differs.
                if (device.getIPAddressingMode() != rDeviceInfo.ipAddressingMode
                    && (device.getType() == 72
                        || device.getType() == 73)) {
                    deviceRoleOverChange.addElement(device);
                }
                device.setIPAddressingMode(rDeviceInfo.ipAddressingMode);

                // id1 and id2 compare whether the application could control the device under its
                // stored settings and under the incoming ones. Events fire only when that answer
                // changes.
                boolean id1 = device.canAppControlDevice(canControlAnyDevice ^ this.getProviderCapabilityBitmask(),
                    device.getSupportsFeature(), device.getRoleOverMode(), device.isRestricted());

                boolean id2 = device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                    rDeviceInfo.supportsFeature, rDeviceInfo.roleOverMode, rDeviceInfo.isRestricted);


                if (id1!=id2) {
                    int restrictReason = -1932787502;
                    if (device.isRestricted() != rDeviceInfo.isRestricted) {
                        restrictReason = -1932787502;
                    } else {
                        // If the restricted flag did not change, the same comparison is redone
                        // with restriction ignored. restrictReason changes only when the rights
                        // differ even without restriction.
                        boolean dId1 = device.canAppControlDevice(canControlAnyDevice ^ this.getProviderCapabilityBitmask(),
                            device.getSupportsFeature(), device.getRoleOverMode(), false);
                        boolean dId2 = device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                             rDeviceInfo.supportsFeature, rDeviceInfo.roleOverMode, false);

                        if(dId1!=dId2){
                            restrictReason = -1932787472;
                        }
                    }
                    // This check reads the device's stored values; the incoming values are passed
                    // to the device only after the events below. Moving the updates above this
                    // point would change which event fires.
                    if (!device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                            device.getSupportsFeature(), device.getRoleOverMode(), device.isRestricted())) {
                        device.disableReOpen();
                        EnumerateLines.DeviceRestricted(device, restrictReason);
                    } else {
                        EnumerateLines.DeviceActivated(device);
                    }
                }


                device.C(rDeviceInfo.isRestricted);
                device.I(rDeviceInfo.roleOverMode);
                device.setSupportsFeature(rDeviceInfo.supportsFeature);
                device.setDeviceControlFlag(flags);
                device.I(rLineInfoes, isUnmonitored);
            } else {
                // Failures while creating an unknown device are only traced, so this path never
                // throws to the caller.
                try {
                    device = DNDOption(rDeviceInfo, rLineInfoes, isNewDevice, flags, cause, isUnmonitored);
                    if (device != null) {
                        // The lowest bit of flags decides whether the new device gets Z(true).
                        if ((flags & 1) == 1) {
                            device.Z(true);
                        }
                    }
                } catch (Exception ex) {
                    if (I.ctiDebugTraceEnabled()) {
                        I.ctiDebugTrace(this + " Exception in updateDevicesAndLines" + ex);
                    }
                }
            }
            // All queued devices are reported in one event after the update; nothing is sent when
            // none qualified.
            if (!deviceRoleOverChange.isEmpty()) {
                Device deviceArray[] = new Device[deviceRoleOverChange.size()];
                deviceRoleOverChange.copyInto(deviceArray);
                EnumerateLines.ProviderDeviceConfigurationChanged(deviceArray);
            }
        } else {
            try {
                Device device = DNDOption(rDeviceInfo, rLineInfoes, isNewDevice, flags, cause, isUnmonitored);
                if (device != null) {
                    if ((flags & 1) == 1) {
                        device.Z(true);
                    }
                }
            } catch (Exception ex) {
                if (I.ctiDebugTraceEnabled()) {
                    I.ctiDebugTrace(this + " Exception in updateDevicesAndLines" + ex);
                }
            }
        }
    }

    /**
     * Only these two event types fill fields; any other ProviderEvent yields a DeviceInfo with
     * default values. The registered-with-line-info event leaves type, deviceID, devTypeName,
     * supportsFeature and isVisitingDevice at their defaults.
     */
    public final DeviceInfo createDeviceInfo(ProviderEvent rProviderEvent) {
        DeviceInfo di = null;

        di = new DeviceInfo();

        if (rProviderEvent instanceof DeviceRegisteredEventWithLineInfo) {
            DeviceRegisteredEventWithLineInfo e = (DeviceRegisteredEventWithLineInfo) rProviderEvent;
            di.name = e.deviceName;
            di.locale = e.deviceInfoDynamic.locale;
            di.protocol = e.protocol;
            di.isRestricted = e.deviceInfoDynamic.deviceRestricted;
            di.altScript = e.deviceInfoDynamic.altScript;
            di.dndOption = e.deviceInfoDynamic.DNDOption;
            di.roleOverMode =e.deviceInfoDynamic.outboundCallRollOverMode;
            di.isBIBEnabled =e.deviceInfoDynamic.BIBEnabled;
            di.ipAddressingMode = e.deviceInfoDynamic.ConfiguredIpAddrMode;
        } else if (rProviderEvent instanceof DeviceLineInfoEvent) {

            final DeviceLineInfoEvent e = (DeviceLineInfoEvent) rProviderEvent;
            di.name = e.deviceName;
            di.type = e.deviceInfoStatic.deviceType;
            di.deviceID = e.deviceInfoStatic.deviceId;
            di.locale = e.deviceInfoDynamic.locale;
            di.protocol = e.deviceInfoStatic.protocol;
            di.isRestricted = e.deviceInfoDynamic.deviceRestricted;
            di.altScript = e.deviceInfoDynamic.altScript;
            di.devTypeName = e.deviceInfoStatic.deviceTypeName;
            di.dndOption = e.deviceInfoDynamic.DNDOption;
            di.roleOverMode =e.deviceInfoDynamic.outboundCallRollOverMode;
            di.isBIBEnabled =e.deviceInfoDynamic.BIBEnabled;
            di.ipAddressingMode = e.deviceInfoDynamic.ConfiguredIpAddrMode;
            di.supportsFeature = e.deviceInfoStatic.specialDeviceCapabilities;
            di.isVisitingDevice = e.deviceInfoStatic.visitingDevice;

        }
        return di;
    }

    /**
     * Delete a dynamically created device.
     *
     * @param deviceName of the device to be deleted
     */
    public void RemoveDevice(final String deviceName) throws CCNException {
        Device device = EnumerateParkDns.I(deviceName);
        if (device != null && device.isCreatedDynamically()) {
            DeviceOpenedTerminal(deviceName);
            device.I(false);
        } else {
            throw new CCNException(-1914896382, "Device is not created dynamically");
        }
    }

    /**
     * Removes a dynamically created device without deacquiring it.
     *
     * @param deviceName of the device to be deleted
     */

    public final void SuperProvRemoveDevice(final String deviceName) throws CCNException {
        Device device = EnumerateParkDns.I(deviceName);
        if (device != null && device.isCreatedDynamically()) {
            device.I(false);
        } else {
            throw new CCNException(-1914896382, "Device is not created dynamically");
        }
    }

    /**
     * Devices that are not known are only traced.
     */
    public final void handleDeviceDeletedFromDb(DeviceInfo rDeviceInfo) {
        Device currDevice = EnumerateParkDns.I(rDeviceInfo.name);
        if (currDevice != null) {
            // Reset the control flag and release control before removing the entry
            currDevice.setDeviceControlFlag(0);
            // The control flag was cleared above because DeviceAdded removes a device only when
            // its flag is 0; with the flag still set, the entry would stay in the map.
            if (currDevice.isCreatedDynamically()) {
                currDevice.I(false);
            }
            if (currDevice.isControlled()) {
                currDevice.Z(false);
            }
            // remove from device map and line map
            DeviceAdded(rDeviceInfo.name, true, currDevice.getDeviceControlFlag(), 0);
        } else {
            if (I.ctiImplDebugTraceEnabled()) {
                I.ctiImplDebugTrace(this + " handleDeviceDeletedFromDb device is null ");
            }
        }

    }

    /**
     * monitored and deviceControlFlag are not read by DeviceAdded; only the name and reason
     * matter.
     */
    private ICCNDevice DeviceActivated(final DeviceInfo rDeviceInfo, final boolean monitored, final int deviceControlFlag,
            final int reason) {
        return DeviceAdded(rDeviceInfo.name, monitored, deviceControlFlag, reason);
    }

    /**
     * True only for a flag of exactly 2. A device with 2 combined with other bits returns false.
     */
    public boolean isOnlyCreatedDynamically(final String deviceName) {
        // check if entry present in device map with Control flag as DynamicCreate
        Device dev = EnumerateParkDns.I(deviceName);
        if (dev != null) {
            if (dev.getDeviceControlFlag() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * A device whose control flag is non-zero is left in place and still returned; null is
     * returned for unknown names.
     */
    private ICCNDevice DeviceAdded(final String deviceName, boolean monitored, int flags, int cause) {
        // Removes a device without control flags, drops its lines and
        // reports their calls as closed.
        Device device = EnumerateParkDns.I(deviceName);

        if (device != null) {
            if (device.getDeviceControlFlag() == 0) {
                EnumerateParkDns.Z(device);
                Hashtable removedLines = new Hashtable();
                Hashtable lineCopy = device.GetLines();
                // The loop walks a clone, so changes to the device's line table made while lines
                // are removed and their calls closed cannot disturb the enumeration.
                removedLines = (Hashtable) lineCopy.clone();
                Enumeration eRemovedLines = removedLines.elements();
                while (eRemovedLines.hasMoreElements()) {
                    Line xLine = (Line) eRemovedLines.nextElement();
                    //The line is getting removed, remove it from lineMap
                    FeatureActivated.I(xLine);
                    // simulates Callcleared on all the call appearances
                    xLine.simulateCallClosedEv(3);
                }
                removedLines.clear();
                removedLines = null;
                // DeviceRemoved is reported only after every line has been dropped and its calls
                // closed.
                EnumerateLines.DeviceRemoved(device, cause);
                return device;
            }
        }
        return device;
    }

    /**
     * Closes the specified provider.
     */
    public synchronized void Close() throws CCNException {

        if (DeviceActivated != null) {
            DeviceActivated.I();

        }

        try {
            // ctiImplDebug stays true only while the close request is outstanding; the finally
            // block resets it.
            ctiImplDebug = true;
            I(I(new ProviderCloseRequest(I())), ProviderCloseResponse.class);
        } catch (OutOfServiceException ex) {

            if (I.miscDebugTraceEnabled()) {
                I.miscDebugTrace(this + " Provider close" + ex);
            }

        } finally {
            // The shutdown alarm and CTQF() run on every path, including when the close request
            // failed.
            I.sendInfoAlarm(calledPartyLocale, calledPartyPi,
                    ProviderDeviceMultimediaCapabilityChanged + " user initiated shutdown");
            ctiImplDebug = false;

            CTQF();
        }
    }

    /**
     * Fetch a global call ID for the given provider.
     *
     * @return the Global Call ID
     */
    public CCNGlobalCallID CreateGlobalCallID() throws CCNException {
        return CreateGlobalCallID(0);
    }

    /**
     * Fetch a global call ID for the given provider.
     *
     * @param flags of global call id
     * @return the Global Call ID
     */
    public CCNGlobalCallID CreateGlobalCallID(int flags) throws CCNException {
        final int m = I(new ProviderAllocateGlobalCallHandleRequest(I(), flags));
        final ProviderAllocateGlobalCallHandleResponse response = (ProviderAllocateGlobalCallHandleResponse) I(m,
                ProviderAllocateGlobalCallHandleResponse.class);

        CCNGlobalCallID globalCallId = new CCNGlobalCallID(response.callManagerID, response.callID);
        return globalCallId;
    }

    /**
     * Get an enumeration of open devices.
     *
     * @return the Enumeration.
     */

    public Enumeration EnumerateDevices() throws CCNException {
        return EnumerateParkDns.Z();
    }

    /**
     * Get an enumeration of open calls.
     *
     * @return the Enumeration.
     */

    public Enumeration EnumerateCalls() throws CCNException {
        return GetLines.Z();
    }

    /**
     * Get media device configuration info for the device.
     *
     * @param deviceName
     */
    public MediaDeviceConfigInfo GetDeviceConfigInfo(String deviceName) throws CCNException {
        final int m0 = I(new DeviceGetConfigInfoRequest(I(), deviceName));
        final DeviceGetConfigInfoResponse response = (DeviceGetConfigInfoResponse) I(m0,
                DeviceGetConfigInfoResponse.class);

        final MediaDeviceConfigInfo mediaDeviceInfo = new MediaDeviceConfigInfo(response.deviceType,
                response.configuredPorts);
        return mediaDeviceInfo;
    }

    /**
     * Get the device reference for the given device names. Return null if no such
     * device.
     */
    public ICCNDevice GetDevice(final String deviceName) throws CCNException {
        return EnumerateParkDns.I(deviceName);
    }

    /**
     * Acquire the device with the given name and return it, or null if it could
     * not be created.
     */
    public synchronized ICCNDevice CreateDevice(final String deviceName) throws CCNException {
        Device device = EnumerateParkDns.I(deviceName);

        // a device is NOT known to this provider.
        if (device == null && canControlAnyDevice() == true) // make sure provider has rights to create a
        // controlled device
        {
            DeviceRegistered(deviceName);

            // clone is created before the lookup request, so it already exists when the lookup
            // reply arrives.
            clone = new Condition();
            try {
                final int m = I(new ProviderGetSingleDeviceAndLinesRequest(I(), deviceName));
                final ProviderGetSingleDeviceAndLinesResponse response = (ProviderGetSingleDeviceAndLinesResponse) I(
                        m, ProviderGetSingleDeviceAndLinesResponse.class);
            } catch (CCNException cex) {
                final int errorCode = cex.getHResult();
                if (I.ctiImplDebugTraceEnabled()) {
                    I.ctiImplDebugTrace(this + "Error with device: " + deviceName + " with error: " + errorCode);
                }
            }
            if (clone != null) {
                // The wait is bounded by ProviderClosed, so a missing device cannot block the
                // caller indefinitely.
                clone.waitTrue(ProviderClosed);
            }
            device = EnumerateParkDns.I(deviceName);
            if (device != null) {
                device.I(true);
            } else {
                if (clone.test() != true) {
                    I.ctiImplDebugTrace("Timeout waiting for DeviceLineInfoEvent!");
                }
                if (device == null) {
                    try {
                        DeviceOpenedTerminal(deviceName);
                        I.ctiImplDebugTrace("Spark Device Deacquired");
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }
            // Cleared so that later code sees no creation in progress.
            clone = null;
        } else if (device != null && canControlAnyDevice() && !device.isCreatedDynamically()) {
            DeviceRegistered(deviceName);
            device.I(true);
        }
        return device;
    }

    private void DeviceOpenedTerminal(String deviceName) throws CCNException {
        final int m = I(new ProviderDeviceDeAcquireRequest(I(), deviceName));
        I(m, ProviderDeviceDeAcquireResponse.class);
    }

    private void DeviceRegistered(String deviceName) throws CCNException {
        final int m = I(new ProviderDeviceAcquireRequest(I(), deviceName));
        I(m, ProviderDeviceAcquireResponse.class);
    }

    /**
     * deviceUnregistered follows the listener's setting; the other notifications are always
     * requested.
     */
    private final ProviderEventFilter DeviceRemoved() {
        final ProviderEventFilter filter = new ProviderEventFilter();
        filter.deviceRegistered = true;
        filter.deviceUnregistered = EnumerateLines.getDeviceRegisteredEnabled();
        filter.directoryChangeNotify = true;
        filter.deviceConfigChangeNotify = true;
        filter.deviceEMLoginStatusChangeNotify = true;
        filter.deviceMultiMediaCapabilityChangedNotify=true;
        return filter;
    }

    /**
     * @param feature
     * @throws CCNException
     */
    public void RegisterFeature(int feature) throws CCNException {
        final int m = I(new ProviderRegisterFeatureActivationRequest(I(), feature));
        I(m, ProviderRegisterFeatureActivationResponse.class);
    }

    final void I(Device device) {
        EnumerateParkDns.I(device, device.I());
    }

    private final void DeviceRestricted(Device dev, int reason) {
        EnumerateLines.DeviceRemoved(dev, reason);
    }

    private final void EMStatus(Device dev, int reason) {
        EnumerateLines.DeviceAdded(dev, reason);
    }

    private final void EnumerateDevices(Device dev, int reason) {
        EnumerateLines.DeviceOpenedTerminal(dev, reason);
    }

    final void I(Device device, int reason) {
        EnumerateParkDns.C(device);
    }

    final void I(Line line) {
        FeatureActivated.I(line, line.I());
    }

    final void Z(Line line) {
        FeatureActivated.I(line);
    }

    final void I(ICCNDevice device, ICCNLine line, int reason) {
        EnumerateLines.LineRestricted(device, line, reason);
    }

    final void I(ICCNDevice device, ICCNLine line) {
        EnumerateLines.LineActivated(device, line);
    }

    final void I(Call call) {
        GetLines.I(call, call.I());
    }

    public void callClosed(Call call) {
        GetLines.I(call);
    }

    final Object Z() {
        return EnumerateParkDns;
    }

    /**
     * Returns the line map as Object, mirroring Z() for the device map.
     */
    final Object C() {
        return FeatureActivated;
    }

    /**
     * Preload the classes we need in the receive thread for efficiency.
     */
    private void EnumerateLines() {
        try {
            Message.loadClasses();
        } catch (Exception e) {
            if (I.ctiImplDebugTraceEnabled()) {
                I.ctiImplDebugTrace(this + " while preloading classes, caught " + e);
            }
        }
    }

    /**
     * Sets the CallbackGuard flag.
     * 
     * @param enabled if true, enable CallbackGuard checking.
     */
    public void setCallbackGuardEnabled(boolean enabled) {
        this.ProviderAuthenticationInfoEvent = enabled;
    }

    /**
     * Get the state of CallbackGuardChecking, as it was set in the setter.
     * 
     * @return true if callback guard checking is enabled, false otherwise.
     */
    public boolean getCallbackGuardEnabled() {
        return this.ProviderAuthenticationInfoEvent;
    }

}
