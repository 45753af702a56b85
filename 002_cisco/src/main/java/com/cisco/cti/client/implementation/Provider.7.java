package com.cisco.cti.client.implementation;
import com.cisco.ccm.security.IAsymEncLogger;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNMultiMediaCapabilityInfo;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.CCNPickupGroup;
import com.cisco.cti.client.CCNRemoteDestinationInfo;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNProvider;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.client.OutOfServiceException;
import com.cisco.cti.protocol.DeviceInfo;
import com.cisco.cti.protocol.DeviceLineInfoEvent;
import com.cisco.cti.protocol.DeviceRegisteredEventWithLineInfo;
import com.cisco.cti.protocol.DeviceUnregisteredEvent;
import com.cisco.cti.protocol.LineInfo;
import com.cisco.cti.protocol.MessageOutputStream;
import com.cisco.cti.protocol.ProviderCallParkDNChangedEvent;
import com.cisco.cti.protocol.ProviderCallPickupAlertEvent;
import com.cisco.cti.protocol.ProviderCapabilitiesInfo;
import com.cisco.cti.protocol.ProviderClosedEvent;
import com.cisco.cti.protocol.ProviderDeviceConfigurationChangedEvent;
import com.cisco.cti.protocol.ProviderDeviceConfigurationChangedEvent_V2;
import com.cisco.cti.protocol.ProviderDeviceDeAcquiredEvent;
import com.cisco.cti.protocol.ProviderDeviceEMLoginStatusChangedEvent;
import com.cisco.cti.protocol.ProviderDeviceIPAddressChangedEvent;
import com.cisco.cti.protocol.ProviderDeviceLineAssociatedInfoEvent;
import com.cisco.cti.protocol.ProviderDeviceMultiMediaCapabilityChangedEvent;
import com.cisco.cti.protocol.ProviderEvent;
import com.cisco.cti.protocol.ProviderFeatureActivatedEvent;
import com.cisco.cti.protocol.ProviderFeatureActivationUnRegisteredEvent;
import com.cisco.cti.protocol.ProviderGetAllDevicesAndLinesCompletedEvent;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesCompletedEvent;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesRequest;
import com.cisco.cti.protocol.ProviderOpenCompletedEvent;
import com.cisco.cti.protocol.ProviderOutOfServiceEvent;
import com.cisco.cti.protocol.ProviderPickupNotificationRegistrationClosedEvent;
import com.cisco.cti.protocol.ProviderUserChangedEvent;
import com.cisco.cti.util.Condition;
import com.cisco.cti.util.Token;
import com.cisco.cti.util.VectorLight;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;

public class Provider implements MessageHandler, ICCNProvider, CallOwner, IAsymEncLogger {

    private final int OpenParkDns;
    private ReceiveThread DeviceActivated = null;
    private boolean RemoveDevice = true;
    private Provider$ProviderRetryThread DeviceRestricted;
    /**
     * Last control-mode bit map received. It is overwritten by registration, line-info and
     * user-changed events.
     */
    private int canOpen = 0;
    private String devTypeName = null;

    private final long LineRestricted;
    private final boolean LineActivated;
    private final boolean Open;
    /**
     * Chooses how a failed DeviceLineInfoEvent is handled: when set, failing device names are
     * collected in connect; when clear, a retry thread fetches the device again.
     */
    private boolean close = true;
    private Token CTQF = new Token();
    private Socket DNDOption;

    private LineMap FeatureActivated = null;
    private DeviceMap EnumerateParkDns = null;

    private Hashtable GetLine = null;
    private boolean controlAnyDevice = false;
    private Provider$RetryFetchThread copyInto;
    private int canControlAnyDevice = 0;
    /**
     * When set, open completion keeps the existing maps, and DeviceLineInfoEvent may re-apply an
     * active RD.
     */
    private boolean clientHeartbeat = false;
    private CallMap GetLines = null;
    private MessageOutputStream EnumerateDevices;
    private int containsIgnoreCase;
    private ResponseTable EMStatus;
    private ICCNLineEvents FeatureActivationUnRegistered;
    private ProviderOpenCompletedEvent addElement = null;
    private ICCNProviderEvents EnumerateLines;
    /**
     * Per-device-name Integer state written by user-changed events and read by unregister and
     * line-info events.
     */
    private Hashtable canSupportConnectedTransferConference;
    /**
     * Names of devices whose DeviceLineInfoEvent failed while close was set; each name is held at
     * most once.
     */
    private VectorLight connect = new VectorLight();
    private VectorLight createDeviceInfo = new VectorLight();
    private boolean createSSLSocket = false;
    /**
     * Lock held while the open-completed event is stored and activeIpAddrMode is signalled.
     */
    private final Object addHandshakeCompletedListener = new Object();
    /**
     * Last get-all-devices-and-lines completion; its result gates the RD change callbacks.
     */
    private ProviderGetAllDevicesAndLinesCompletedEvent controlModeBitMap = null;
    private Condition clone;
    private Condition configuredPorts = null;
    private Condition activeIpAddrMode;
    private ProviderCapabilitiesInfo allowCallMonitoring;
    private int ProviderPickupNotificationRegistrationClosedEvent;
    private byte[] CtiControllable;
    private String ConfiguredIpAddrMode;
    private String deviceInfo;
    VectorLight canObserveTerminalsWithRollOverMode = new VectorLight();
    /**
     * One-shot flag linking a hunt log status change to the device.C call made after
     * DeviceRegistered.
     */
    private boolean ctiImplDebugTraceEnabled = false;
    CTITraceModule I;
    int Z;
    private boolean ProviderAuthenticationInfoEvent;

    private String daysUntilPasswordExpiry;

    /**
     * Dispatches one provider event by its runtime type; event types not listed here are ignored.
     * Most branches look the device up in EnumerateParkDns by name and skip or trace when it is
     * absent. Several branches overwrite the shared canOpen field, so its value always reflects
     * the last event that carried a control-mode bit map.
     */
    final void I(ProviderEvent anEvent) {

        // Handle the open completed event specially
        if (anEvent instanceof ProviderOpenCompletedEvent) {
            // The open event is stored, and activeIpAddrMode is set, while holding
            // addHandshakeCompletedListener. activeIpAddrMode is set before the QoS step, so a
            // failure in setTrafficClass is only traced and does not hold back open completion.
            synchronized (addHandshakeCompletedListener) {
                addElement = (ProviderOpenCompletedEvent) anEvent;

                activeIpAddrMode.set();
                try {
                    DNDOption.setTrafficClass(addElement.precedenceValue);
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer().append("QoS parameter Set To").append(addElement
                                                                                                                  .precedenceValue)
                                .toString());
                    }
                }
                catch (SocketException e) {
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer().append("Unable to Set QoS parameter").append(e
                                                                                                                         .getMessage())
                                .toString());
                    }
                }
            }
            // The device and line maps are created only when clientHeartbeat is clear and the open
            // reason is 0, and they are sized by totalControllableDevices. With clientHeartbeat
            // set, the existing maps are kept and ProviderOpenCompleted is not sent again.
            if (!clientHeartbeat) {
                if (addElement.reason == 0) {
                    EnumerateParkDns = new DeviceMap(this, addElement.totalControllableDevices);
                    FeatureActivated = new LineMap(addElement.totalControllableDevices);

                    EnumerateLines.ProviderOpenCompleted(addElement.providerId, addElement.loginUserName, addElement
                                                                                                               .totalControllableDevices);
                }
            }
            {
                int daysUntilPasswordExpiry=addElement.daysUntilPasswordExpiry;
                // -1 means the event carries no expiry count. In that case, only the two reason
                // codes below produce a callback, with -1 as its value.
                if (daysUntilPasswordExpiry !=-1) {
                    // Call app callback with days until password expiry.
                    EnumerateLines.ProviderAuthenticationInfoEvent(daysUntilPasswordExpiry);
                }
                else if(EnumerateLines!=null){
                    if(addElement.reason==-1932787427||
                       addElement.reason==-1932787426){
                        // Call app callback with days until password expiry value as -1
                        // implying "Password Expired".
                        EnumerateLines.ProviderAuthenticationInfoEvent(-1);
                    }
				}

			}
            // devTypeName takes the cluster ID from every open completion, including ones received
            // while clientHeartbeat is set.
            devTypeName = addElement.clusterID;

        } else if (anEvent instanceof DeviceUnregisteredEvent) {
            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(" Received DeviceUnregisteredEvent")
                                                .toString());
            }
            DeviceUnregisteredEvent e = (DeviceUnregisteredEvent) anEvent;
            DeviceInfo deviceInfo = e.deviceInfo;

            Device device = EnumerateParkDns.I(deviceInfo.name);
            String userID = e.loginUserID.unicodedisplayName;
            int reason = e.reason;
            // get the stored device state, e.g. hoteled.
            Integer x = (Integer) canSupportConnectedTransferConference.get(deviceInfo.name);
            // The device is updated before the state check and the dispatch below, so both see the
            // updated device.
            if (device != null) {
                device.setBuiltInBridgeEnabled(deviceInfo.isBIBEnabled);
                device.B(false);
            }

            // A stored state of 2 with reason 0 triggers a fresh single-device request. A failure
            // of that request is only traced, and the event is still passed on below.
            if (x != null && x.intValue() == 2 && reason == 0) {
                try {
                    Z(new ProviderGetSingleDeviceAndLinesRequest(I(), deviceInfo.name));

                }
                catch (CCNException err) {
                    int to = err.getHResult();
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(
                                deviceInfo.name).append(" with error: ").append(to).toString());
                    }

                }
            }

            // On user logout, remove a hoteled device that is in our cache
            if (reason == 3 && device != null && device.getDeviceControlFlag() == 0) {
                if (I.protocolDebugTraceEnabled()) {
                    I.protocolDebugTrace(new StringBuffer().append(this).append(" Removing hoteled device \"")
                                                    .append(deviceInfo.name).append("\"").toString());
                }
                // Known devices that are not removed here go to GetLine(device, e), and unknown
                // devices go to GetLines(e); a device removed here gets neither call.
                DeviceActivated(deviceInfo, true, device.getDeviceControlFlag(), 2);
            } // if
            else if (device != null) {
                GetLine(device, e);
            } else {
                GetLines(e);
            }
        } // DeviceUnregisteredEvent
        else if (anEvent instanceof DeviceRegisteredEventWithLineInfo) {
            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received DeviceRegisteredEventWithLineInfo").toString());
            }
            DeviceRegisteredEventWithLineInfo e = (DeviceRegisteredEventWithLineInfo) anEvent;
            Device device = EnumerateParkDns.I(e.deviceName);
            // check if the device structure is valid
            if (device == null) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received DeviceRegisteredEventWithLineInfo for: ").append(e.deviceName).append(
                        " but will ignore this event until we get the DeviceLineInfoEvent.").toString());
                return;
            }

            int eventContent = e.eventContent;
            boolean moreLines = e.moreLines;
            // eventContent 0 is traced as an error, and exactly 8 means line info only, appended
            // to the known device. Any other value is handled as carrying device info.
            if (eventContent == 0) {
                I.errorTrace(
                        "ERROR: DeviceRegisteredEventWithLineInfo received contains neither device or line info!!!");
            } else if (eventContent == 8) {
                LineInfo lines[] = e.lineInfo;
                // this is accumulated event for line information received.
                Device keyToDelete = EnumerateParkDns.I(e.deviceName);
                if (keyToDelete != null) {
                    keyToDelete.I(lines, moreLines);

                } else {
                    I.errorTrace(
                            "ERROR: DeviceRegisteredEventWithLineInfo with line info only received without corresponding device info!!!");
                }
            } else {

                DeviceInfo deviceInfo = createDeviceInfo(e);

                String userID = e.deviceRegistrationInfo.unicodeLoginUserID.unicodedisplayName;
                int reason = e.registerReason;
                int lineInfoStatus = e.deviceRegistrationInfo.mediaTermination;

                int ctl = e.deviceRegistrationInfo.CtiControllable;
                // Captured before setProtocol below overwrites the stored protocol. The type 503
                // switch check compares e.protocol with this value, so reading the protocol later
                // would always report no change and the terminal would never be switched.
                int oldDeviceProtocol = device.getProtocol();
                LineInfo lines[] = e.lineInfo;

                if (I.protocolDebugTraceEnabled()) {
                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                            " DeviceRegisteredEventWithLineInfo event: Device Type=").append(device.getType()).append(
                            ",TypeName=").append(device.getTypeName()).append(",Protocol=").append(device.getProtocol()).append(
                            ",DeviceHandle=").append(device.I()).append(",isRegistered=").append(device.isRegistered()).append(
                            ",isRegisteredExtendByThisApp=").append(device.isRegisteredExtendByThisApp()).append(",RegistrationType=").append(device.getRegistrationType()).append(",isOpen=").append(device.isOpen()).append(
                            ",isControlled=").append(device.isControlled()).append(",isRestricted=").append(device.isRestricted()).append(",AllowsRegistration=").append(device.getAllowsRegistration()).append(")").toString());
                }

                device.setProtocol(e.protocol);

                // canOpen is shared with the other handlers and is overwritten here; the device
                // keeps its own copy through setDeviceControlFlag.
                canOpen = e.controlModeBitMap;
                device.setDeviceControlFlag(canOpen);

                if (I.protocolDebugTraceEnabled()) {
                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                            " DeviceRegisteredEventWithLineInfo event: NewInfo IsRestricted=").append(
                            deviceInfo.isRestricted).append(" RoleOverMode=").append(deviceInfo.roleOverMode).append(
                            " Protocol=").append(device.getProtocol()).append(", OldInfo IsRestricted=").append(
                            device.isRestricted()).append(" RoleOverMode=").append(device.getRoleOverMode()).append(
                            " Protocol=").append(oldDeviceProtocol).toString());
                }
                device.setRegistrationType(lineInfoStatus);
                device.setIPAddressingMode(deviceInfo.ipAddressingMode);
                device.setBuiltInBridgeEnabled(deviceInfo.isBIBEnabled);
                // activeIpAddrMode selects which addresses are kept: 2 stores both, 0 stores IPv4
                // and sets IPv6 to null, and 1 stores IPv6 and sets IPv4 to 0. Any other value
                // leaves the registered mode and both addresses unchanged.
                if (e.deviceRegistrationInfo.activeIpAddrMode == 2) {
                    device.setRegisteredIPAddressingMode(e.deviceRegistrationInfo.activeIpAddrMode);
                    device.setIPV4Address(e.deviceRegistrationInfo.ipV4Addr);
                    device.setIPV6Address(e.deviceRegistrationInfo.ipV6Addr);
                } else if (e.deviceRegistrationInfo.activeIpAddrMode == 0) {
                    device.setRegisteredIPAddressingMode(e.deviceRegistrationInfo.activeIpAddrMode);
                    device.setIPV4Address(e.deviceRegistrationInfo.ipV4Addr);
                    device.setIPV6Address(null);
                } else if (e.deviceRegistrationInfo.activeIpAddrMode == 1) {
                    device.setRegisteredIPAddressingMode(e.deviceRegistrationInfo.activeIpAddrMode);
                    device.setIPV6Address(e.deviceRegistrationInfo.ipV6Addr);
                    device.setIPV4Address(0);
                }

                // Set both the user policy and app policy
                device.setDeviceUserPolicy(e.deviceRegistrationInfo.deviceUserPolicy);
                device.setDeviceAppPolicy(e.deviceRegistrationInfo.deviceAppPolicy);

                // Set the RD info on the device
                if ((device.getType() == 635) || 
                        (device.getProtocol() == 3)) {
                    // This flag gates only the app callbacks; the device's RD list and the
                    // semaphore are updated whether or not it is set.
                    boolean rdEnabledAlarmDisabled = false;
                    // RD configuration changes are reported to the App only after a
                    // successful get-all-devices-and-lines request.
                    if(configuredPorts!=null && 
                            configuredPorts.test() && 
                            controlModeBitMap!=null &&
                            controlModeBitMap.result==0){
                        rdEnabledAlarmDisabled = true;
                    }
                    
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                " DeviceRegisteredEventWithLineInfo event: Device (type:").append(device.getType()).append(
                                ") support RD").toString());
                    }

                    // Bit 0x10 of eventContent carries the RD list. For example, 0x18 has it,
                    // while exactly 0x08 would have taken the line-only branch above. Without the
                    // bit, the device keeps its previous RDs.
                    if (16 == (eventContent & 0x10)) {
                        if (I.protocolDebugTraceEnabled()) {
                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: eventContent contains REMOTE_DESTINATION_INFO. Setting device with RDs.").toString());
                        }

                        // Check if the RD configuration changed.
                        // If the configuration didn't change, no need to notify the App. 
                        CCNRemoteDestinationInfo[] oldRDs = device.getAllRemoteDestinations();
                        // oldRDs is read before setDeviceRemoteDestinations replaces the list. The
                        // semaphore is released only after the new list is stored.
                        CCNRemoteDestinationInfo[] newRDs = Open(e.remoteDestinationsInfo);
                        device.setDeviceRemoteDestinations(newRDs);
                        // Signal event receipt, in case we're waiting for event
                        device.notifyProviderDeviceConfigurationChangedEvent_V2_Semaphore();
                        if (I.protocolDebugTraceEnabled()) {
                             I.protocolDebugTrace(new StringBuffer().append(this).append(
                                    " DeviceRegisteredEventWithLineInfo event. Notify ProviderDeviceConfigurationChangedEvent_V2_Semaphore.").toString());
                        }
                        
                        // A device that had no RDs and now has some is only traced; unlike removal
                        // or a change, this produces no ProviderDeviceConfigurationChanged_V2
                        // callback.
                        if (oldRDs == null) {
                            if (newRDs == null) {
                                // No RD, nothing to do                                
                                if (I.protocolDebugTraceEnabled()) {
                                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceRegisteredEventWithLineInfo event: Device remains having no RD.").toString());
                                }
                            }
                            else {
                                // Device originally has no RD, RDs are now added
                                if (I.protocolDebugTraceEnabled()) {
                                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                            " DeviceRegisteredEventWithLineInfo event: Device originally has no RD, now it has ").append(newRDs.length).append(" RDs").toString());
                                }
                            }
                        }
                        else {
                            if (newRDs == null) {
                                // Device originally has RD, but now all RDs are removed. 
                                if (I.protocolDebugTraceEnabled()) {
                                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                            " DeviceRegisteredEventWithLineInfo event: Device originally has ").append(oldRDs.length).append(" RDs, now it has no RD.").toString());
                                }
                                if (rdEnabledAlarmDisabled == true) {
                                 EnumerateLines.ProviderDeviceConfigurationChanged_V2(device, null);  
                                }
                              }
                            else {
                                 
                                 // See if the RDs configuration change.
                                   
                                 // If number of RDs change, the configuration of RDs must have changed.
                                if (oldRDs.length != newRDs.length) {
                                    // RD configuration has changed, call App callback
                                    if (I.protocolDebugTraceEnabled()) {
                                        I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                " DeviceRegisteredEventWithLineInfo event: Device's RD(s) has changed.").toString());
                                    }
                                    if (rdEnabledAlarmDisabled == true){
                                       EnumerateLines.ProviderDeviceConfigurationChanged_V2(device, newRDs); 
                                    }
                                }
                                else {
                                    // Check if any of the attributes in the RD has been changed.
                                    boolean configurationChanged = false;
                                    boolean found = false;
                                    // The match ignores order: each old entry needs an equal entry
                                    // somewhere in newRDs. For example, old [A, B] and new [B, A]
                                    // give no change, while old [A, B] and new [A, C] flag a
                                    // change when B reaches j = 1 without a match. This branch is
                                    // only reached with equal lengths, so one unmatched old entry
                                    // settles it. If both arrays are empty, nothing is flagged.
                                    for (int i=0; i<oldRDs.length; i++) {
                                        for (int j=0; j<newRDs.length; j++) {
                                            if (newRDs[j].equals(oldRDs[i])) {
                                                found = true;
                                            }
                                            // found is cleared before the break so the next old
                                            // entry starts its search unmatched.
                                            if (found) {
                                                // Found this entry, no need to check further j
                                                found = false;
                                                break;
                                            }
                                            else if (j == newRDs.length -1 && !found) {
                                                // Reaches the last entry and still not found, config has changed
                                                configurationChanged = true;
                                            }                                            
                                        }
                                        
                                        if (configurationChanged) {
                                            break;
                                        }
                                    }
                                    
                                    if (configurationChanged) {
                                        if (I.protocolDebugTraceEnabled()) {
                                             I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                      " DeviceRegisteredEventWithLineInfo event: Device's RD(s) has changed..").toString());
                                        }
                                        // RD configuration has changed, call App callback
                                        if (rdEnabledAlarmDisabled == true){
                                          EnumerateLines.ProviderDeviceConfigurationChanged_V2(device, newRDs);
                                        }
                                        
                                    }
                                    else {
                                        if (I.protocolDebugTraceEnabled()) {
                                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                    " DeviceRegisteredEventWithLineInfo event: Device's RD(s) has no changes, no need to notify application.").toString());
                                        }
                                    }
                                }
                            }
                         }
                        } // if eventContent and REMOTE_DESTINATION_INFO
                        else {
                            if (I.protocolDebugTraceEnabled()) {
                                I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: eventContent (").append(eventContent).append(") does not contain REMOTE_DESTINATION_INFO").toString());
                            }
                        }
                    }
                   else {
                            if (I.protocolDebugTraceEnabled()) {
                                I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Device (type:").append(device.getType()).append(
                                            ") does not support RD").toString());
                            }
                            device.setDeviceRemoteDestinations(null);
                        }
                // Set the multi-media Info on the device
                 device.setMultiMediaCapabilityInfo(OpenParkDns(e.deviceRegistrationInfo.deviceMultiMediaCapabilityBitMask, 
                         e.deviceRegistrationInfo.deviceMultiMediaCapability.videoCapability,
                         e.deviceRegistrationInfo.deviceMultiMediaCapability.telepresenceInfo,
                         e.deviceRegistrationInfo.deviceMultiMediaCapability.screenCount));
               

                int deviceCtl = device.getCtiControl();

                // Reacts when the controllable value changed, or when canAppControlDevice gives a
                // different answer for the incoming values than for the stored ones.
                if (deviceCtl != ctl || (device.canAppControlDevice(
                                                          this.getProviderCapabilityBitmask(), deviceInfo.supportsFeature, 
                				  				deviceInfo.roleOverMode, deviceInfo.isRestricted) != 
                            device.canAppControlDevice(this.getProviderCapabilityBitmask(), device.getSupportsFeature(),
                	            								device.getRoleOverMode(), device.isRestricted())))	{

                    boolean sendEvent = false;
                    int reasonCode = 0;
                    
                   	// reasonCode priority: a change in restriction wins (-1932787502). Otherwise,
                   	// if the answer still differs with restriction forced to false, the code is
                   	// -1932787472; else it is -1932787688.
                   	if (deviceInfo.isRestricted != device.isRestricted()) {
                		reasonCode = -1932787502;
                	}
                	else {
                		if (device.canAppControlDevice(this.getProviderCapabilityBitmask(), deviceInfo.supportsFeature,
			                    deviceInfo.roleOverMode, false) != 
                                	device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                	                     						device.getSupportsFeature(), device.getRoleOverMode(), false)) {
                			reasonCode = -1932787472;
                		}
                		else {
                			reasonCode = -1932787688;
                		}
                	}
                	
                	// wasClosed must be taken before C(), setCtiControl, I(roleOverMode) and
                	// setSupportsFeature update the device, because canOpen() is asked again
                	// afterwards to see which way the state moved.
                	boolean wasClosed = false;
                	if (!device.canOpen()) {
                		// previously forbidden
                		wasClosed = true;
                	}
                	device.C(deviceInfo.isRestricted);
                    device.setCtiControl(ctl);
                    device.I(
                            deviceInfo.roleOverMode);
                    device.setSupportsFeature(deviceInfo.supportsFeature); 
                    if (!device.canOpen()) {
                    	device.disableReOpen();
                    	// Restriction callbacks fire only on the allowed-to-forbidden transition;
                    	// a device that stays forbidden gets disableReOpen again but no new event.
                    	// Lines that are already restricted are skipped, so each line is reported
                    	// at most once per transition.
                    	if (wasClosed == false) { //previously allowed && currently forbidden
                    		EnumerateLines.DeviceRestricted(device, reasonCode);
                            Enumeration e1 = device.EnumerateLines();
                            while (e1.hasMoreElements()) {
                                Line l = (Line) e1.nextElement();
                                if (l != null && !l.isRestricted()) {
                                	l.setIsRestricted(true);
                                	l.disableReOpen();
                                	EnumerateLines.LineRestricted(device, l, reasonCode);
                                }
                            }
                    	}
                    }
                    else {
                     	if (wasClosed == true) { //previously forbidden && currently allowed
                    		EnumerateLines.DeviceActivated(device);
                    	}
                    }
                }
                // Line info is applied after the restriction pass above, so LineRestricted is sent
                // for the lines the device held before this event.
                device.I(lines, moreLines);
                device.B(true);

                // updateHuntLogStatus runs in both branches, so the comparison has to happen
                // before it. ctiImplDebugTraceEnabled is used as a one-shot flag: it is raised
                // here and consumed after DeviceRegistered, so device.C(huntLogStatus) only runs
                // after the app has been told about the registration.
                if (device.getHuntLogStatus() != e.deviceRegistrationInfo.huntLogStatus) {

                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer().append("regEventWithLineInfo.deviceRegistrationInfo.huntLogStatus").
                            append(e.deviceRegistrationInfo.huntLogStatus).toString());
                    }
                    
                    device.updateHuntLogStatus(e.deviceRegistrationInfo.huntLogStatus);
                    ctiImplDebugTraceEnabled = true;
                } else {
                    device.updateHuntLogStatus(e.deviceRegistrationInfo.huntLogStatus);
                }

                // Handle applicable switchover for CUCSF type devices:
                // switch between CiscoTerminal and CiscoRemoteTerminal if the protocol mode changed (Softphone/Deskphone vs Extend mode)
                if (device.getType() == 503) {
                    boolean needToSwitchProtocol = true;
                    if (e.protocol == oldDeviceProtocol) {
                        needToSwitchProtocol = false;
                    }

                    if (I.protocolDebugTraceEnabled()) {
                        if (!needToSwitchProtocol) {
                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Device registered in the same mode with protocol ").append(e.protocol).append(", no need to switch its terminal type.").toString());
                        } else if (needToSwitchProtocol && (e.protocol == 3)) {
                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Device registered in Extend mode, update device protocol from ").append(oldDeviceProtocol).append(" to ").append(e.protocol).append(", and switch its terminal type from CiscoTerminal to CiscoRemoteTerminal.").toString());
                        } else {
                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Device registered in Softphone/Deskphone mode, update device protocol from ").append(oldDeviceProtocol).append(" to ").append(e.protocol).append(", and switch its terminal type from CiscoRemoteTerminal to CiscoTerminal.").toString());
                        }
                    }

                    if (needToSwitchProtocol) {
                        try {
                            if (I.protocolDebugTraceEnabled()) {
                                I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceRegisteredEventWithLineInfo event: Recreating CUCSF terminal with new protocol and terminal type.").toString());
                            }

                            // Close the device before removing the terminal
                            if (device.isOpen() && !device.isRegisteredExtendByThisApp()) {
                                if (I.protocolDebugTraceEnabled()) {
                                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                    " DeviceRegisteredEventWithLineInfo event: Registration not initiated by this app, first close device and lines if opened ...").toString());
                                }

                                try {
                                    device.CloseForProtocolSwitchover();
                                }
                                catch (Exception ex) {
                                   if (!(ex instanceof OutOfServiceException)) {
                                       I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                    " DeviceRegisteredEventWithLineInfo event: Caught OutOfServiceException while closing device for protocol switchover, exception: ").append(ex).toString());
                                   }
                                }
                            }

                            if (I.protocolDebugTraceEnabled()) {
                                I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceRegisteredEventWithLineInfo event: Remove existing terminal from device, then add new terminal based on new protocol (").append(e.protocol).append(")").toString());
                            }
                            // This is the DeviceRestricted method, not the retry-thread field of
                            // the same name.
                            DeviceRestricted(device, 0);

                            // After a device terminal is removed, set the protocol to be the new protocol
                            device.setProtocol(e.protocol);
                            
                            EMStatus(device, 0);
                            // Clear the extend flags unless the device is now in remote destination mode
                            if (e.protocol != 3) {
                                device.setIsRegisteredExtendByThisApp(false);
                                device.setIsMyAppLastToSetActiveRD(false);
                            }
                            
                            // The device is fetched from the map again, and the rest of the
                            // handler, including DeviceRegistered, uses the result. If it is
                            // missing, the handler returns and no DeviceRegistered is sent.
                            device = EnumerateParkDns.I(e.deviceName);
                            
                            if (device == null) {
                                if (I.protocolDebugTraceEnabled()) {
                                    I.protocolDebugTrace(new StringBuffer().append(this).append(
                                            " DeviceRegisteredEventWithLineInfo event: ERROR!! Device not found in device map!! Device (").append(e.deviceName).append(") failed to recreate terminal type!!!").toString());
                                }
                                return;
                            }
                        }
                        catch (Exception ex) {
                            // Any failure while recreating is only traced; the handler goes on
                            // with whatever object device refers to at that point.
                            if (I.protocolDebugTraceEnabled()) {
                                I.protocolDebugTrace(new StringBuffer().append(this).append(" Exception error in recreating terminal for CUCSF registration (Device: ").append(device.getName()).append("): ").append(ex).toString());
                            }
                        }
                    } // if needToSwitchProtocol
                    else {
                        if (I.protocolDebugTraceEnabled()) {
                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: No switching.").toString());
                        }
                    }

                    // Re-open the device if this app registered it in extend mode
                    if (device.isRegisteredExtendByThisApp()) {
                        if (I.protocolDebugTraceEnabled()) {
                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Re-open device terminal and lines, if previously closed ...").toString());
                        }
                        EnumerateDevices(device, 0);
                    }
                   
                } // if device type = cucsf

                if (I.protocolDebugTraceEnabled()) {
                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                            " DeviceRegisteredEventWithLineInfo event: Device Type=").append(device.getType()).append(
                            ",TypeName=").append(device.getTypeName()).append(",Protocol=").append(device.getProtocol()).append(
                            ",DeviceHandle=").append(device.I()).append(",isRegistered=").append(device.isRegistered()).append(
                            ",isRegisteredExtendByThisApp=").append(device.isRegisteredExtendByThisApp()).append(",RegistrationType=").append(device.getRegistrationType()).append(",isOpen=").append(device.isOpen()).append(
                            ",isControlled=").append(device.isControlled()).append(",isRestricted=").append(device.isRestricted()).append(",AllowsRegistration=").append(device.getAllowsRegistration()).append(")").toString());
                }

                // Sent only after the control state, RDs, lines and any protocol switch have been
                // applied; ctl is taken from the event.
                EnumerateLines.DeviceRegistered(device, reason, userID, lineInfoStatus, e.deviceRegistrationInfo.encodingType, deviceInfo.locale, ctl);

                // Consumes the one-shot flag raised by a hunt log status change and clears it, so
                // the next event starts with the flag down.
                if (ctiImplDebugTraceEnabled) {

                    device.C(e.deviceRegistrationInfo.huntLogStatus);
                    ctiImplDebugTraceEnabled = false;
                    
                }

            }

        } // DeviceRegisteredEventWithLineInfo
        else if (anEvent instanceof DeviceLineInfoEvent) {
            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(" Received DeviceLineInfoEvent")
                                                .toString());
            }
            DeviceLineInfoEvent deviceLineInfo = (DeviceLineInfoEvent) anEvent;

            // On error, remember the failed device or retry fetching it
            if (deviceLineInfo.eventStatusCode != 0) {
                if (I.protocolDebugTraceEnabled()) {
                    I.protocolDebugTrace(new StringBuffer().append(this).append(
                            "Error with DeviceLineInfoEvent received for device: ").append(deviceLineInfo.deviceName).append(
                            " with error: ").append(deviceLineInfo.eventStatusCode).toString());
                }

                // close decides what a failed DeviceLineInfoEvent does. When it is set, each
                // failing name is recorded once in connect, and the same name failing again sets
                // controlAnyDevice. When it is clear, a single RetryFetchThread is created for the
                // first failing device, and later failures only call startRetryingFetch on that
                // thread.
                if (close) {
                    if (!connect.contains(deviceLineInfo.deviceName)) {
                        connect.addElement(deviceLineInfo.deviceName);
                    } else {
                        if (I.protocolDebugTraceEnabled()) {
                            I.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "There are still failed devices, throwing error.").toString());
                        }
                        controlAnyDevice = true;
                    }

                } else {
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer().append(this).append(
                                "Error with DeviceLineInfoEvent, retry fetch for device: ").append(
                                deviceLineInfo.deviceName).toString());
                    }
                    // createSSLSocket is never cleared in this method, so at most one
                    // RetryFetchThread is created here, named after the first failing device.
                    if (!createSSLSocket) {
                        createSSLSocket = true;
                        copyInto = new Provider$RetryFetchThread(this, deviceLineInfo.deviceName);
                        copyInto.start();
                        copyInto.startRetryingFetch();
                    } else if (copyInto != null) {
                        copyInto.startRetryingFetch();
                    }

                }

            } else {
                int eventContent = deviceLineInfo.eventContent;
                boolean moreLines = deviceLineInfo.moreLines;
                if (eventContent == 0) {
                    I.errorTrace(
                            "ERROR: DeviceLineInfoEvent received contains neither device or line info!!!");
                } else if (eventContent == 8) {
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer().append(this).append(
                                " Received DeviceLineInfoEvent with Line Info only").toString());
                    }
                    LineInfo lines[] = deviceLineInfo.lineInfo;
                    // remember the control mode bit map.
                    canOpen = deviceLineInfo.controlModeBitMap;
                    // this is accumulated event for line information received.
                    Device deviceObj = EnumerateParkDns.I(deviceLineInfo.deviceName);
                    if (deviceObj != null) {
                        deviceObj.I(lines, moreLines);
                        // clone is signalled only when the 2 bit is set in canOpen,
                        // canControlAnyDevice() holds, and this is the last chunk. For example,
                        // canOpen 3 with moreLines true keeps waiting, and the next chunk with
                        // moreLines false sets clone.
                        if (((canOpen & 2) == 2) && canControlAnyDevice()) {
                            if (clone != null && !moreLines) {
                                clone.set();
                            }
                        }

                    } else {
                        I.errorTrace(
                                "ERROR: DeviceLineInfoEvent with line info only received without corresponding device info!!!");
                    }
                } else { // either Device info; or both Device/Line info

                    // If CiscoSparkDevice type,  we will ignore the DeviceLineInfoEvent
                    if (deviceLineInfo.deviceInfoStatic.deviceType == 36235) {
                        if (I.protocolDebugTraceEnabled())
                            I.protocolDebugTrace(new StringBuffer().append(this).append(
                                    " Ignoring DeviceLineInfoEvent for CTI Spark Device").toString());

                    } else {
                        if (I.protocolDebugTraceEnabled()) {
                            I.protocolDebugTrace(new StringBuffer().append(this).append(
                                    " Received DeviceLineInfoEvent with device only info or both device/line info").toString());
                        }
                        DeviceInfo deviceInfo = null;
                        String userID = null;
                        int lineInfoStatus = -1;
                        int reason = -1;

                        deviceInfo = createDeviceInfo(deviceLineInfo);
                        int registrationStatus = deviceLineInfo.deviceRegistrationStatus;
                        LineInfo lines[] = deviceLineInfo.lineInfo;
                        // remember the control mode bit map.
                        canOpen = deviceLineInfo.controlModeBitMap;
                        Integer s = null;
                        // The stored state from canSupportConnectedTransferConference is passed as
                        // 0 when absent and removed after a successful update, so it applies to
                        // one update only. The name is also dropped from createDeviceInfo. If
                        // updateDevicesAndLines throws, both entries stay and the handler still
                        // goes on to look the device up.
                        try {
                            // check if the device is a hoteled device.
                            s = (Integer) canSupportConnectedTransferConference.get(deviceInfo.name);

                            updateDevicesAndLines(deviceInfo, lines, true, canOpen,
                                    (s == null ? 0 : s.intValue()), moreLines);
                            canSupportConnectedTransferConference.remove(deviceInfo.name);
                            if (createDeviceInfo.contains(deviceInfo.name))
                                createDeviceInfo.removeElement(deviceInfo.name);
                        } catch (Exception e1) {
                            if (I.protocolDebugTraceEnabled()) {
                                I.protocolDebugTrace(new StringBuffer().append(
                                        "ERROR in updateDevicesAndLines: ").append(e1.toString()).toString());
                            }
                        }

                        Device device = EnumerateParkDns.I(deviceLineInfo.deviceName);
                        if (device != null) {

                            device.setIPAddressingMode(deviceInfo.ipAddressingMode);

                            // Compares the stored values, with canControlAnyDevice XORed into the
                            // capability bitmask, against the incoming values. This runs before
                            // roleOverMode, supportsFeature and restriction are copied from
                            // deviceInfo further down, so the device fields here still hold the
                            // previous values.
                            if (device.canAppControlDevice(
                                      canControlAnyDevice ^ this.getProviderCapabilityBitmask(), device.getSupportsFeature(),
 									  device.getRoleOverMode(), device.isRestricted()) !=
                            		   device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                            				deviceInfo.supportsFeature, deviceInfo.roleOverMode, deviceInfo.isRestricted)) {
                            	// reason1 starts as -1932787502 and only becomes -1932787472 when
                            	// the restriction is unchanged and the answer differs with
                            	// restriction forced to false; this handler has no third code.
                            	int reason1 = -1932787502;
                            	if (device.isRestricted() != deviceInfo.isRestricted) {
                            		reason1 = -1932787502;
                            	}
                            	else {
                            		if (device.canAppControlDevice(
                                            canControlAnyDevice ^ this.getProviderCapabilityBitmask(), device.getSupportsFeature(),
         									  								device.getRoleOverMode(), false) !=
                                    		   device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                                    				deviceInfo.supportsFeature, deviceInfo.roleOverMode, false)) {
                                		reason1 = -1932787472;
                                	}

                            	}
                            	// Decides between DeviceRestricted and DeviceActivated from the
                            	// stored values and the plain bitmask; one of the two callbacks
                            	// fires for every mismatch found above.
                            	if (device.canAppControlDevice(this.getProviderCapabilityBitmask(), device.getSupportsFeature(),
										device.getRoleOverMode(), device.isRestricted()) == false) {
                            			device.disableReOpen();
                            			EnumerateLines.DeviceRestricted(device, reason1);
                            	}
                            	else {
                            			EnumerateLines.DeviceActivated(device);
                            	}
                            }
                            // From here on, the device takes the incoming role-over mode,
                            // features, restriction, control flag and type name.
                            device.I(deviceInfo.roleOverMode);
                            device.setSupportsFeature(deviceInfo.supportsFeature);

                            device.setBuiltInBridgeEnabled(deviceInfo.isBIBEnabled);
                            device.C(deviceInfo.isRestricted); 

                            device.setDeviceControlFlag(canOpen);
                            device.setTypeName(deviceInfo.devTypeName);

                            // Set the Remote Destination capability on the device
                            if ((device.getType() == 635) || 
                            (device.getProtocol() == 3)) {
                            if (I.protocolDebugTraceEnabled()) {
                                I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceLineInfoEvent event: Device (type:").append(device.getType()).append(
                                        ") support RD").toString());
                                       }
                                boolean rdEnabledAlarmDisabled = false;
                                // RD configuration changes are reported to the App only after a
                                // successful get-all-devices-and-lines request.
                                if(configuredPorts!=null && 
                                        configuredPorts.test() &&
                                        controlModeBitMap!=null &&
                                        controlModeBitMap.result==0){
                                    rdEnabledAlarmDisabled = true;
                                }


                                if (16 == (eventContent & 0x10)) {
                                    if (I.protocolDebugTraceEnabled()) {
                                        I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                " DeviceLineInfoEvent event: eventContent contains REMOTE_DESTINATION_INFO. Setting device with RDs.").toString());
                                    }
                                    // Active RDs are captured before the list is replaced, so that
                                    // a retry can re-apply the first of them.
                                    CCNRemoteDestinationInfo[] oldActiveRDs = device.getActiveRemoteDestinations();
                                    CCNRemoteDestinationInfo[] oldRDs = device.getAllRemoteDestinations();
                                    CCNRemoteDestinationInfo[] newRDs = Open(deviceLineInfo.remoteDestinationsInfo);
                                    device.setDeviceRemoteDestinations(newRDs);
                                    // Signal event receipt, in case we're waiting for event
                                    device.notifyProviderDeviceConfigurationChangedEvent_V2_Semaphore();
                                    if (I.protocolDebugTraceEnabled()) {
                                         I.protocolDebugTrace(new StringBuffer().append(this).append(
                                                " DeviceLineInfoEvent event. Notify ProviderDeviceConfigurationChangedEvent_V2_Semaphore.").toString());
                                    }
                                    
                                    if (oldRDs == null) {
                                        if (newRDs == null) {
                                            // No RD, nothing to do                                
                                            if (I.protocolDebugTraceEnabled()) {
                                                I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                    " DeviceLineInfoEvent event: Device remains having no RD.").toString());
                                            }
                                        }
                                        else {
                                            // Device originally has no RD, RDs are now added
                                            if (I.protocolDebugTraceEnabled()) {
                                                I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                        " DeviceLineInfoEvent event: Device originally has no RD, now it has ").append(newRDs.length).append(" RDs").toString());
                                            }
                                        }
                                    }
                                    else {
                                        if (newRDs == null) {
                                            // Device originally has RD, but now all RDs are removed. 
                                            if (I.protocolDebugTraceEnabled()) {
                                                I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                        " DeviceLineInfoEvent event: Device originally has ").append(oldRDs.length).append(" RDs, now it has no RD.").toString());
                                            }
                                            if (rdEnabledAlarmDisabled == true){
                                              EnumerateLines.ProviderDeviceConfigurationChanged_V2(device, null);
                                            }
                                          }
                                        else {
                                             
                                             // See if the RDs configuration change.
                                               
                                             // If number of RDs change, the configuration of RDs must have changed.
                                            if (oldRDs.length != newRDs.length) {
                                                // RD configuration has changed, call App callback
                                                if (I.protocolDebugTraceEnabled()) {
                                                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                            " DeviceLineInfoEvent event: Device's RD(s) has changed.").toString());
                                                }
                                         
                                                // Notify the Application
                                                if (rdEnabledAlarmDisabled == true){
                                                   EnumerateLines.ProviderDeviceConfigurationChanged_V2(device, newRDs);
                                                   }
                                               
                                            }
                                            else {
                                                // Check if any of the attributes in the RD has been changed.
                                                boolean configurationChanged = false;
                                                boolean found = false;
                                                for (int i=0; i<oldRDs.length; i++) {
                                                    for (int j=0; j<newRDs.length; j++) {
                                                        if (newRDs[j].equals(oldRDs[i])) {
                                                            found = true;
                                                        }
                                                        if (found) {
                                                            // Found this entry, no need to check further j
                                                            found = false;
                                                            break;
                                                        }
                                                        else if (j == newRDs.length -1 && !found) {
                                                            // Reaches the last entry and still not found, config has changed
                                                            configurationChanged = true;
                                                        }                                            
                                                    }
                                                    
                                                    if (configurationChanged) {
                                                        break;
                                                    }
                                                }
                                                
                                                if (configurationChanged) {
                                                    if (I.protocolDebugTraceEnabled()) {
                                                         I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                                  " DeviceLineInfoEvent event: Device's RD(s) has changed..").toString());
                                                    }
                                                    // RD configuration has changed, call App callback
                                                    if (rdEnabledAlarmDisabled == true){
                                                       EnumerateLines.ProviderDeviceConfigurationChanged_V2(device, newRDs);   
                                                    }
                                                }
                                                else {
                                                    if (I.protocolDebugTraceEnabled()) {
                                                        I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                                " DeviceLineInfoEvent event: Device's RD(s) has no changes, no need to notify application.").toString());
                                                    }
                                                }
                                            }
                                        }
                                        
                                        // A ResetActiveRDThread re-applies oldActiveRDs[0] only
                                        // when clientHeartbeat is set (traced as the provider
                                        // being in retry) and this app was the last to set an
                                        // active RD. Other active entries are not reset. The reset
                                        // runs on its own thread, so this handler does not wait
                                        // for it.
                                        if (clientHeartbeat) {
                                            if (device.isMyAppLastToSetActiveRD() && (oldActiveRDs != null) && (oldActiveRDs.length > 0)) {
                                                // Reset the first previously active RD
                                                if (I.protocolDebugTraceEnabled()) {
                                                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                        " DeviceLineInfoEvent event: Provider in retry, it is the last app to set an active RD (" +
                                                        "Number: ").append(oldActiveRDs[0].getRemoteDestinationNumber()).append(
                                                        ") for this device, so need to reset it again.").toString());
                                                }

                                                new Provider$ResetActiveRDThread(this, device, oldActiveRDs[0].getRemoteDestinationNumber()).start();
                                            }
                                            else {
                                                if (I.protocolDebugTraceEnabled()) {
                                                    if (!device.isMyAppLastToSetActiveRD()) {
                                                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                                " DeviceLineInfoEvent event: Provider in retry, this app is not the last one to set an active RD, so no need to reset it.").toString());
                                                    }
                                                    else if ((oldActiveRDs == null) || (oldActiveRDs.length == 0)) {
                                                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                                " DeviceLineInfoEvent event: Provider in retry, no active RD previously set, so no need to reset it.").toString());
                                                    }
                                                }
                                            }
                                        }
                                        else {
                                            I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                " DeviceLineInfoEvent event: Provider not in retry.").toString());
                                        }
                                    }
                                } // if eventContent and REMOTE_DESTINATION_INFO
                                else {
                                    if (I.protocolDebugTraceEnabled()) {
                                        I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                            " DeviceLineInfoEvent event: eventContent (").append(eventContent).append(") does not contain REMOTE_DESTINATION_INFO").toString());
                                    }
                                } // if else eventContent and REMOTE_DESTINATION_INFO
                            } // if Device type is RD
                            else {
                                if (I.protocolDebugTraceEnabled()) {
                                    I.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceLineInfoEvent event: Device (type:").append(device.getType()).append(
                                        ") does not support RD").toString());
                                }
                                device.setDeviceRemoteDestinations(null);
                            }

                            // registrationStatus 1 stores the registration data and sends
                            // DeviceRegistered with reason 0. A value of 2 calls device.B(false)
                            // and sends no callback. Any other value is only traced.
                            if (registrationStatus == 1) {
                                if (deviceLineInfo.deviceRegistrationInfo.activeIpAddrMode == 2) {
                                    device.setRegisteredIPAddressingMode(deviceLineInfo.deviceRegistrationInfo.activeIpAddrMode);
                                    device.setIPV4Address(deviceLineInfo.deviceRegistrationInfo.ipV4Addr);
                                    device.setIPV6Address(deviceLineInfo.deviceRegistrationInfo.ipV6Addr);
                                } else if (deviceLineInfo.deviceRegistrationInfo.activeIpAddrMode == 0) {
                                    device.setRegisteredIPAddressingMode(deviceLineInfo.deviceRegistrationInfo.activeIpAddrMode);
                                    device.setIPV4Address(deviceLineInfo.deviceRegistrationInfo.ipV4Addr);
                                    device.setIPV6Address(null);
                                } else if (deviceLineInfo.deviceRegistrationInfo.activeIpAddrMode == 1) {
                                    device.setRegisteredIPAddressingMode(deviceLineInfo.deviceRegistrationInfo.activeIpAddrMode);
                                    device.setIPV6Address(deviceLineInfo.deviceRegistrationInfo.ipV6Addr);
                                    device.setIPV4Address(0);
                                } else {
                                    // Unlike the registration handler, an unrecognised address
                                    // mode is traced here; the addresses are left unchanged either
                                    // way.
                                    I.protocolDebugTrace("Invalid (or not used by JTAPI)! IP Addressing Mode is: " +
                                            deviceLineInfo.deviceRegistrationInfo.activeIpAddrMode);
                                }

                                lineInfoStatus = deviceLineInfo.deviceRegistrationInfo.mediaTermination;

                                reason = 0;

                                device.setRegistrationType(lineInfoStatus);

                                // set the device user and app policy
                                device.setDeviceUserPolicy(deviceLineInfo.deviceRegistrationInfo.deviceUserPolicy);
                                device.setDeviceAppPolicy(deviceLineInfo.deviceRegistrationInfo.deviceAppPolicy);
                                device.setCtiControl(deviceLineInfo.deviceRegistrationInfo.CtiControllable);
                                
                                // set the multi-media capabilityInfo
                                device.setMultiMediaCapabilityInfo(OpenParkDns(deviceLineInfo.deviceRegistrationInfo.deviceMultiMediaCapabilityBitMask, 
                                        deviceLineInfo.deviceRegistrationInfo.deviceMultiMediaCapability.videoCapability,
                                        deviceLineInfo.deviceRegistrationInfo.deviceMultiMediaCapability.telepresenceInfo,
                                        deviceLineInfo.deviceRegistrationInfo.deviceMultiMediaCapability.screenCount));
                              
                                device.B(true);
                                
                                device.updateHuntLogStatus(deviceLineInfo.deviceRegistrationInfo.huntLogStatus);
                                
                                userID = deviceLineInfo.deviceRegistrationInfo.unicodeLoginUserID.unicodedisplayName;

                                EnumerateLines.DeviceRegistered(device, reason, userID, lineInfoStatus, deviceLineInfo.deviceRegistrationInfo.encodingType, deviceInfo.locale, deviceLineInfo.deviceRegistrationInfo.CtiControllable);
                            } else if (registrationStatus == 2) {
                                device.B(false);
                            } else {
                                if (I.protocolDebugTraceEnabled()) {
                                    I.protocolDebugTrace("Registration status of device is unknown.");
                                }
                            }
                            // Same completion signal as in the line-only branch; it is skipped
                            // while more line chunks are pending.
                            if (((canOpen & 2) == 2) && canControlAnyDevice()) {
                                if (clone != null && !moreLines) {
                                    clone.set();
                                }
                            }
                        } else {
                            I.protocolDebugTrace("Error: Device never created successfully!");
                        }

                    }

                }

            }

        } else if (anEvent instanceof ProviderGetAllDevicesAndLinesCompletedEvent) {

            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderGetAllDevicesAndLinesCompletedEvent").toString());
            }

            // Every completion event is stored, whatever its requestId. configuredPorts is
            // signalled only for the request numbered containsIgnoreCase. The RD callback gates
            // read the result of whichever event was stored last.
            controlModeBitMap = (ProviderGetAllDevicesAndLinesCompletedEvent) anEvent;
            if (controlModeBitMap.requestId == containsIgnoreCase) {
                // signal completion to the waiting thread for this request.
                configuredPorts.set();
                
            }

        } else if (anEvent instanceof ProviderGetSingleDeviceAndLinesCompletedEvent) {

            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderGetSingleDeviceAndLinesCompletedEvent ").toString());
            }

        } else if (anEvent instanceof ProviderOutOfServiceEvent) {

            // Out-of-service handling is left entirely to FeatureActivated(); nothing else in this
            // method reacts to it.
            FeatureActivated();
        
        } else if (anEvent instanceof ProviderUserChangedEvent) {
            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received DirDeviceChangeNotifyEvent").toString());
            }

            ProviderUserChangedEvent event = (ProviderUserChangedEvent) anEvent;
            if (event.deviceInfo != null) {
                if (event.deviceInfo.type == 36235) {
                    if (I.protocolDebugTraceEnabled())
                        I.protocolDebugTrace(new StringBuffer().append(this).append(
                                "Ignoring ProviderUserChangedEvent for CTI Spark Device").toString());
                } else {

                    DeviceInfo deviceInfo = event.deviceInfo;
                    canOpen = event.deviceControlFlagBitMask;

                    // Stores a per-device state unless bit 1 of the flag is set and the
                    // notification is 259 or 260. For example, flag 1 with 259 stores nothing,
                    // while flag 0 with 259 stores a value. DeviceUnregisteredEvent compares this
                    // value with 2, and DeviceLineInfoEvent passes it to updateDevicesAndLines.
                    if ((canOpen & 1) == 0 || (event.typeOfNotification != 259 && event.typeOfNotification != 260))
                        canSupportConnectedTransferConference.put(deviceInfo.name, new Integer(ProviderAuthenticationInfoEvent(event.typeOfNotification)));

                    allowCallMonitoring = event.providerCapabilitiesInfo;
                    
                    ConfiguredIpAddrMode();

                    // Add notifications (1, 257, 259): an unknown device is fetched with a
                    // single-device request, and a known one only gets its control flag updated.
                    if ((event.typeOfNotification == 1) || 
                            (event.typeOfNotification == 257) || 
                            (event.typeOfNotification == 259)) {
                        if (I.protocolDebugTraceEnabled())
                            I.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "In PUC DEVICEADD/DEVICEADDBYEMNOTIFICATION/DEVICEADDBYPROFILEADDNOTIFICATION: ").
                                    append(event.typeOfNotification).append(" and control flag is: ").append(canOpen).toString());
                        Device device = EnumerateParkDns.I(deviceInfo.name); 
                        if (device == null) {
                            try {
                                Z(new ProviderGetSingleDeviceAndLinesRequest(I(),
                                    deviceInfo.name));

                            }
                            catch (CCNException err) {
                                int to = err.getHResult();
                                if (I.protocolDebugTraceEnabled()) {
                                    I.protocolDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(
                                        deviceInfo.name).append(" with error: ").append(to).toString());
                                }

                            }

                        }
                        else {
                            device.setDeviceControlFlag(canOpen);
                        }
                    }  else if ((event.typeOfNotification == 258) || 
                                    (!isUserLoggedIn() && event.typeOfNotification == 260))  {

                        Device device = EnumerateParkDns.I(deviceInfo.name);
                        device.setDeviceControlFlag(canOpen);
                        if (event.deviceControlFlagBitMask == 0)
                        DeviceActivated(deviceInfo, true, canOpen,
                                        ProviderAuthenticationInfoEvent(event.typeOfNotification));
                        else if (((event.deviceControlFlagBitMask != 0) && !device.isRegistered())
                                && (event.typeOfNotification == 258)) 
                        {
                            try {
                                Z(new ProviderGetSingleDeviceAndLinesRequest(I(),
                                 deviceInfo.name));

                            }
                            catch (CCNException err) {
                                int to = err.getHResult();
                                if (I.protocolDebugTraceEnabled()) {
                                    I.protocolDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(
                                            deviceInfo.name).append(" with error: ").append(to).toString());
                                }

                            }

                        }

                    
                    } else if ((event.typeOfNotification == 2)) {
                    	if (I.protocolDebugTraceEnabled())
                            I.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "In PUC DEVICEREMOVE: ").
                                    append(event.typeOfNotification).append(" and control flag is: ").append(canOpen).toString());
                    	Device device = EnumerateParkDns.I(deviceInfo.name);
                    	if (device != null) {
                    		device.Z(false);
                    		device.setDeviceControlFlag(canOpen);
                    	}

						// For notification 2, this call runs even when the device is not in the
						// map.
						DeviceActivated(deviceInfo, true, canOpen,0);
                    } else if (event.typeOfNotification == 9) {
                        handleDeviceDeletedFromDb(deviceInfo);
                    }  else if (event.typeOfNotification == 262) {
                    	if (I.protocolDebugTraceEnabled())
                            I.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "In PUC DEVICEACQUIRENOTIFICATION: ").
                                    append(event.typeOfNotification).append(" and control flag is: ").append(canOpen).toString());
                    	Device device = EnumerateParkDns.I(deviceInfo.name); 
                    	if (device != null) {
                    		device.setDeviceControlFlag(canOpen);
                    		device.I(true);
                    	}
                    } else if (event.typeOfNotification == 263) {
                    	if (I.protocolDebugTraceEnabled())
                            I.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "In PUC DEVICEDEACQUIRENOTIFICATION: ").
                                    append(event.typeOfNotification).append(" and control flag is: ").append(canOpen).toString());
                    	Device device = EnumerateParkDns.I(deviceInfo.name);
                    	if (device != null) {
                    		device.setDeviceControlFlag(canOpen);
                    		device.I(false);
                    		DeviceActivated(deviceInfo, true, canOpen,0);
                    	}
                    }
                    // Runs after any notification type when bit 1 or bit 2 of canControlAnyDevice
                    // is set, that is when (canControlAnyDevice & 3) != 0.
                    if (((canControlAnyDevice & 1) != 0) || ((canControlAnyDevice & 2) != 0))
                        refreshDeviceRestriction();

                }

            }
        }
         else if (anEvent instanceof ProviderDeviceEMLoginStatusChangedEvent) {
            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceEMLoginStatusChangedEvent").toString());
            }
            ProviderDeviceEMLoginStatusChangedEvent ee = (ProviderDeviceEMLoginStatusChangedEvent) anEvent;
            // Re-fetch an unregistered device whose EM status changed, unless it is an external phone device
            Device device = EnumerateParkDns.I(ee.deviceName);
            // Both the 4 and the 8 bits of the stored control flag must be clear and EMStatus must
            // differ from 1. Registered devices are left alone.
            if ((device != null)
                    && !device.isRegistered()
                    && (ee.EMStatus != 1)
                    && ((device.getDeviceControlFlag() & 4) == 0)
                    && ((device.getDeviceControlFlag() & 8) == 0)) {
                try {

                    Z(new ProviderGetSingleDeviceAndLinesRequest(I(),
                                ee.deviceName));

                }
                catch (CCNException err) {
                    int to = err.getHResult();
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(
                                ee.deviceName).append(" with error: ").append(to).toString());
                    }

                }

            }

        } else if (anEvent instanceof ProviderFeatureActivationUnRegisteredEvent) {

            ProviderFeatureActivationUnRegisteredEvent featureUnregisterEvent = 
                	(ProviderFeatureActivationUnRegisteredEvent) anEvent;
            
            // Passed to the listener unchanged; no device or line state is touched.
            EnumerateLines.FeatureActivationUnRegistered(featureUnregisterEvent.featureID,
                                 featureUnregisterEvent.reason);

        }

        else if (anEvent instanceof ProviderFeatureActivatedEvent) {
            // Feature registration case, notify the listener
            // of the feature activated event

            LineActivated((ProviderFeatureActivatedEvent) anEvent);
        }

        else if (anEvent instanceof ProviderClosedEvent) {

            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderClosedEvent").toString());
            }

            ProviderClosedEvent e = (ProviderClosedEvent) anEvent;
            // Reason 6 first calls handleSuperProviderRemoval and then still reaches the final
            // else, so the session also ends. Reasons 8, 9, 11 and 13 notify ProviderClosed and
            // call CTQF(), but sessionEnded is not called for them here.
            if (e.reason == 6) {
                handleSuperProviderRemoval();
            }

            // Handle CERTCOMPROMISED, CAPFINFOUNAVAILABLE, UNAUTHORIZEDFORTLS and
            // AUTHENTICATION_TYPE_ON_UNSUPPORTED_PORT specially
            if ((e.reason == 9) ||
                    (e.reason == 8) ||
                    (e.reason == 11) ||
                    (e.reason == 13) ) {
                if (I.protocolDebugTraceEnabled()) {
                    I.protocolDebugTrace(new StringBuffer().append(this).append(
                            " Received ProviderClosedEvent with reason CERTCOMPROMISED or CAPFINFOUNAVAILABLE or UNAUTHORIZEDFORTLS or AUTHENTICATION_TYPE_ON_UNSUPPORTED_PORT, reason=").append(e.reason).toString());
                }
                EnumerateLines.ProviderClosed(e.reason);
                CTQF();
            } 
            else if (e.reason == 7) {
                if (I.protocolDebugTraceEnabled()) {
                    I.protocolDebugTrace(new StringBuffer().append(this).append(
                            " Received ProviderClosedEvent with reason DUPLICATECERTUSED").toString());
                }
                // Reason 7 ends the session first and then interrupts the retry thread held in the
                // DeviceRestricted field. A failure to interrupt is only traced.
                sessionEnded(this);
                if(DeviceRestricted != null){
                    try{
                        // stop the retry thread.
                        DeviceRestricted.interrupt();
                        
                    }catch(Exception ee){
                        if (I.miscDebugTraceEnabled()) {
                            I.miscDebugTrace(new StringBuffer().append(this)
                                    .append("Provider closed ")
                                    .append(ee).toString());
                        }
                    }
                }
                            
            } 
            else {
                sessionEnded(this);
            }
        } // ProviderClosedEvent
        else if (anEvent instanceof ProviderDeviceDeAcquiredEvent) {

            ProviderDeviceDeAcquiredEvent deacquireEvent = (ProviderDeviceDeAcquiredEvent) anEvent;
            // test if the device is deacquired
            if (deacquireEvent.reason == 0x1) {
                String deviceName = deacquireEvent.deviceName;
                try {
                    // Only reason 1 removes the device. A removal failure is traced and dropped.
                    RemoveDevice(deviceName);
                }
                catch (Exception x) {
                    if (I.miscDebugTraceEnabled()) {
                        I.miscDebugTrace(new StringBuffer().append(this).append(" Error in Deacquiring Device = ").append(
                                deviceName).append(x).toString());
                    }
                }

            }
        }

        else if (anEvent instanceof ProviderCallParkDNChangedEvent) {
            // First close all the existing parkDns 
            Enumeration err = null;
            try {
                err = EnumerateParkDns();
            }
            catch (Exception eee) {
                if (I.miscDebugTraceEnabled()) {
                    I.miscDebugTrace(new StringBuffer().append(this).append("Exception to enumerateParkDns" +
                                                                                  " in ProviderCallParkDNChangedEvent ").append(
                            eee).toString());
                }
            }

            if (err != null) {
                // Each park DN is closed on its own; a failure on one is traced and the loop
                // continues, so the re-creation step below always runs.
                while (err.hasMoreElements()) {

                    ICCNLine parkDnObject = (ICCNLine) err.nextElement();
                    try {
                        parkDnObject.Close();
                    }
                    catch (Exception eee) {
                        if (I.miscDebugTraceEnabled()) {
                            I.miscDebugTrace(new StringBuffer().append(this).append(
                                    " Exception in closing Park DN = ").append(parkDnObject.getName()).append(
                                    ":").append(parkDnObject.getPartition()).append(
                                    eee).toString());
                        }
                    }
                    if (I.miscDebugTraceEnabled()) {
                        I.miscDebugTrace(new StringBuffer().append(this).append(" Park Dn Closed = ").append(
                                parkDnObject.getName()).append(":").append(parkDnObject.getPartition()).toString());
                    }

                }
            }
            try {
                // Runs even if enumerating or closing the old park DNs failed. OpenParkDns is then
                // called only once a listener has been stored.
                CtiControllable();
            }
            catch (Exception eee) {
                if (I.miscDebugTraceEnabled()) {
                    I.miscDebugTrace(new StringBuffer().append(this).append(" Exception in createParkDns "
                                                                                + " = ").append(
                            eee).toString());
                }
            }
            // check if I am already initialized with park dns
            if (FeatureActivationUnRegistered != null) // if initialized. ok, make the call.
                OpenParkDns(FeatureActivationUnRegistered);

        }

        else if (anEvent instanceof ProviderDeviceConfigurationChangedEvent) {

            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceConfigurationChangedEvent").toString());
            }

            ProviderDeviceConfigurationChangedEvent ee = (ProviderDeviceConfigurationChangedEvent) anEvent;
            VectorLight vDA = new VectorLight();

            // Unknown device names are skipped. The callback receives only the devices found, and
            // it is not sent at all when none match.
            for (int i = 0; i < ee.deviceConfigChange.length; i++) {

                Device device = EnumerateParkDns.I(ee.deviceConfigChange[i].deviceName);
                if (device != null) {
                    device.setIPAddressingMode(ee.deviceConfigChange[i].deviceConfigInfo.ipAddressingMode);
                    vDA.addElement(device);
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer()
                                .
                                append("ProviderDeviceConfigurationChangedEvent contain's valid device: ").append(
                                ee.deviceConfigChange[i].deviceName)
                                .
                                toString());

                    }
                } else {
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer()
                                .
                                append("ProviderDeviceConfigurationChangedEvent contain's invalid device: ").append(
                                ee.deviceConfigChange[i].deviceName)
                                .
                                toString());

                    }

                }

            }

            if (!vDA.isEmpty()) {
                Device deviceObs[] = new Device[vDA.size()];
                vDA.copyInto(deviceObs);
                // The devices are copied into a plain array before being handed to the listener.
                EnumerateLines.ProviderDeviceConfigurationChanged(deviceObs);
            } else {
                if (I.protocolDebugTraceEnabled()) {
                    I.protocolDebugTrace("ProviderDeviceConfigurationChangedEvent doesnt contain any valid device");
                }
            }
        } else if (anEvent instanceof ProviderCallPickupAlertEvent) {

            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderCallPickupAlertEvent").toString());
            }
            ProviderCallPickupAlertEvent e = (ProviderCallPickupAlertEvent) anEvent;
            EnumerateLines.ProviderCallPickupAlert(e.pickupGroupNumber,
                                 e.pickupGroupPartition,
                                 new CCNGlobalCallID(e.globalCallManagerID,
                         e.globalCallID), e.callingParty, 
                                e.unmodifiedCallingParty, e.callingPartyName,
                                			e.callingPartyUnicodeDisplayName,
                                         e.callingPartyPi,
                                 e.callingPartyNamePi, e.callingPartyLocale,
                                                 new CCNPartyDnInfo(e.callingPartyDNInfo), e.calledParty,
                                                 e.unmodifiedCalledParty,e.calledPartyName, e.calledPartyUnicodeDisplayName,
                                                         e.calledPartyPi,
                                                 e.calledPartyNamePi, e.calledPartyLocale,
                                                 new CCNPartyDnInfo(e.calledPartyDNInfo), 
                                                 e.farEndpointType);

        } else if (anEvent instanceof ProviderPickupNotificationRegistrationClosedEvent) {

            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderPickupNotificationRegistrationClosedEvent").toString());
            }
			
            ProviderPickupNotificationRegistrationClosedEvent e =  (ProviderPickupNotificationRegistrationClosedEvent) anEvent;

            CCNPickupGroup pickupGroup = new CCNPickupGroup(e.pickupGroupNumber,
                                 e.pickupGroupPartition);
            // The app is notified of the closed registration even when the group was not in the
            // observed list.
            if (canObserveTerminalsWithRollOverMode.contains(pickupGroup)) {
                canObserveTerminalsWithRollOverMode.removeElement(pickupGroup);
            }
   
            EnumerateLines.ProviderPickupNotificationRegistrationClosedEvent(e.reason,
                                 e.pickupGroupNumber, e.pickupGroupPartition);

        } else if (anEvent instanceof ProviderDeviceLineAssociatedInfoEvent) {

            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceLineAssociatedInfoEvent").toString());
            }
            ProviderDeviceLineAssociatedInfoEvent e =  (ProviderDeviceLineAssociatedInfoEvent) anEvent;
            
			Device device = EnumerateParkDns.I(e.deviceName);
            if (device != null) {
                // Associated-info changes for an unknown device or line are dropped without a
                // trace.
                Line l = (Line) device.GetLine(e.lineDn,
                                                 e.lineDPartition);
                if (l != null) {
                    l.associatedInfoChanged(e.voiceMailPilot);
                }

            }

        } else if (anEvent instanceof ProviderDeviceIPAddressChangedEvent) {

            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceIPAddressChangedEvent").toString());
            }
            String deviceName = null;
            ProviderDeviceIPAddressChangedEvent ee = (ProviderDeviceIPAddressChangedEvent) anEvent;
            if (ee != null) {
                deviceName = ee.deviceName;
            }
            
            Device devObj = EnumerateParkDns.I(deviceName);
            if (devObj != null) {
                // Same address rule as for registration events. ProviderDeviceIPAddressChanged is
                // sent for any known device, even when the mode was not 0, 1 or 2 and nothing was
                // stored.
                if (ee.activeIPAddrMode == 2) {
                    devObj.setRegisteredIPAddressingMode(ee.activeIPAddrMode);
                    devObj.setIPV4Address(ee.ipV4Addr);
                    devObj.setIPV6Address(ee.ipV6Addr);
                } else if (ee.activeIPAddrMode == 0) {
                    devObj.setRegisteredIPAddressingMode(ee.activeIPAddrMode);
                    devObj.setIPV4Address(ee.ipV4Addr);
                    devObj.setIPV6Address(null);
                } else if (ee.activeIPAddrMode == 1) {
                    devObj.setRegisteredIPAddressingMode(ee.activeIPAddrMode);
                    devObj.setIPV6Address(ee.ipV6Addr);
                    devObj.setIPV4Address(0);
                }
                EnumerateLines.ProviderDeviceIPAddressChanged(devObj);
            }
        } else if (anEvent instanceof ProviderDeviceConfigurationChangedEvent_V2) {
            if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceConfigurationChangedEvent_V2").toString());
            }
            ProviderDeviceConfigurationChangedEvent_V2 ee = (ProviderDeviceConfigurationChangedEvent_V2) anEvent;
            LineRestricted(ee);
        }

        else if (anEvent instanceof ProviderDeviceMultiMediaCapabilityChangedEvent) {
            Device devObj = null;
            int videoCapability = 0;
            CCNMultiMediaCapabilityInfo multiMediaCapInfo = null;
            ProviderDeviceMultiMediaCapabilityChangedEvent providerDevMultiMediaCapEvent = (ProviderDeviceMultiMediaCapabilityChangedEvent) anEvent;
            if (providerDevMultiMediaCapEvent != null) {
                String deviceName = providerDevMultiMediaCapEvent.deviceName;
                devObj = EnumerateParkDns.I(deviceName);
                if (devObj != null) {
                    multiMediaCapInfo = devObj.getMultiMediaCapabilityInfo();                   
                    // Only videoCapability is replaced; telepresence info and screen count are
                    // carried over from the previous capability object.
                    devObj.setMultiMediaCapabilityInfo(new CCNMultiMediaCapabilityInfo(providerDevMultiMediaCapEvent.videoCapability,
                                                                                       multiMediaCapInfo.getTelepresenceInfo(),multiMediaCapInfo.getScreenCount()));                   
                    if (I.protocolDebugTraceEnabled()) {
                        I.protocolDebugTrace(new StringBuffer().append(this).append(
                                " Received ProviderDeviceMultiMediaCapabilityChangedEvent. videoCapability =").append(providerDevMultiMediaCapEvent.videoCapability).append(" deviceName: ").append(deviceName).toString());
                    }
                    
                }
                // Sent even when the device was not found, in which case devObj is null.
                EnumerateLines.ProviderDeviceMultimediaCapabilityChanged(devObj);
                
            } else if (I.protocolDebugTraceEnabled()) {
                I.protocolDebugTrace(new StringBuffer().append(this).append(
                        " ERROR: Received a null ProviderDeviceMultiMediaCapabilityChangedEvent event!").toString());
            }
        } 
    }
}
