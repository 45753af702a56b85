package com.cisco.cti.client.implementation;
import com.cisco.ccm.security.IAsymEncLogger;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNPickupGroup;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNProvider;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.protocol.MessageInputStream;
import com.cisco.cti.protocol.MessageOutputStream;
import com.cisco.cti.protocol.ProviderCapabilitiesInfo;
import com.cisco.cti.protocol.ProviderEvent;
import com.cisco.cti.protocol.ProviderGetAllDevicesAndLinesCompletedEvent;
import com.cisco.cti.protocol.ProviderGetAllDevicesAndLinesRequest;
import com.cisco.cti.protocol.ProviderGetAllDevicesAndLinesResponse;
import com.cisco.cti.protocol.ProviderGetCapabilitiesRequest;
import com.cisco.cti.protocol.ProviderGetCapabilitiesResponse;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesRequest;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesResponse;
import com.cisco.cti.protocol.ProviderInitRequest;
import com.cisco.cti.protocol.ProviderInitResponse;
import com.cisco.cti.protocol.ProviderOpenCompletedEvent;
import com.cisco.cti.protocol.ProviderOpenRequest;
import com.cisco.cti.protocol.ProviderOpenResponse;
import com.cisco.cti.util.Condition;
import com.cisco.cti.util.SequenceFactory;
import com.cisco.cti.util.ThrowableHandler;
import com.cisco.cti.util.Token;
import com.cisco.cti.util.VectorLight;
import com.cisco.cti.util.Version;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class Provider implements MessageHandler, ICCNProvider, CallOwner, IAsymEncLogger {
    private Token BIBEnabled;
    private boolean Close;
    private String[] CloseForProtocolSwitchover;
    private String ConfiguredIpAddrMode;
    private String CreateGlobalCallID;
    private byte[] CtiControllable;
    private Socket DNDOption;
    private ReceiveThread DeviceActivated;
    private EventThread DeviceAdded;
    private HeartbeatSendThread DeviceOpenedTerminal;
    private HeartbeatReceiveThread DeviceRegistered;
    private DeviceLineUpdateThread DeviceRemoved;
    private ResponseTable EMStatus;
    private MessageOutputStream EnumerateDevices;
    private ICCNProviderEvents EnumerateLines;
    private ICCNLineEvents FeatureActivationUnRegistered;
    private final int OpenParkDns;
    private final SequenceFactory ProviderCallPickupAlert = new SequenceFactory();
    private final long ProviderClosed;
    private final long ProviderDeviceConfigurationChanged;
    private String ProviderDeviceIPAddressChanged;
    private String ProviderDeviceMultimediaCapabilityChanged = null;
    private final int ProviderInService;
    private final int ProviderOutOfService;
    private int ProviderPickupNotificationRegistrationClosedEvent;
    private int ReOpen;
    private boolean RemoveDevice = true;
    private boolean SuperProvRemoveDevice = false;
    private boolean activeIPAddrMode = false;
    private Condition activeIpAddrMode;
    private ProviderOpenCompletedEvent addElement = null;
    private final Object addHandshakeCompletedListener = new Object();
    private ProviderCapabilitiesInfo allowCallMonitoring;
    private boolean allowCallRecording;
    private final String altScript;
    private String associatedInfoChanged;
    private int bMonitorCallParkDNs;
    private boolean callID;
    private boolean calledParty;
    private String calledPartyDNInfo = "";
    private final int calledPartyInfo;
    private final String calledPartyName;
    private final String calledPartyPi;
    private boolean callingPartyInfo;
    private boolean callingPartyNamePi;
    private int callingPartyUnicodeDisplayName = 1;
    private int canAppControlDevice;
    VectorLight canObserveTerminalsWithRollOverMode = new VectorLight();
    private Hashtable canSupportConnectedTransferConference;
    private boolean canSupportIPv6;
    private final VectorLight certificate = new VectorLight();
    private boolean check;
    private boolean clear = false;
    private boolean clientHeartbeat = false;
    private boolean close = true;
    private Condition configuredPorts = null;
    private VectorLight connect = new VectorLight();
    private VectorLight contains;
    private int containsIgnoreCase;
    private boolean controlAnyDevice = false;
    private ProviderGetAllDevicesAndLinesCompletedEvent controlModeBitMap = null;
    private boolean createSSLSocket = false;
    private int createSocket = 1;
    private int ctiDebugTrace = 2;
    private byte[] deviceConfigChange;
    private byte[] deviceConfigChangeBitMap;
    CTITraceModule I;
    private boolean deviceConfigInfo;
    private boolean deviceControlFlagBitMask;
    private boolean deviceEMLoginStatusChangeNotify;
    private final int deviceID;
    private String deviceInfo;
    private int deviceInfoDynamic;

    /**
     * Opens the session in a fixed order: connect, start the event, receive and heartbeat threads,
     * init and open requests, wait for the open-completed event, fetch capabilities, replay stored
     * events, then enumerate devices and lines. The method is synchronized, so two opens on one
     * provider never overlap. Any failure leaves as a CCNException.
     */
    public final synchronized void tryOpen() throws CCNException {
        try {
            BIBEnabled = new Token();
            activeIpAddrMode = new Condition();
            // Fresh Token and Condition objects for each attempt, so state from an earlier open is
            // not tested at the handshake lock or the wait below.
            Close = false;

            // Perform the DNS lookup and set the server address.
            ConfiguredIpAddrMode = CloseForProtocolSwitchover();

            // The lookup runs even on the TLS path, where addr is not used, so an unknown host
            // fails here and is reported as -559038737.
            InetAddress addr = InetAddress.getByName(ConfiguredIpAddrMode);

            if (callingPartyInfo) {
                if (I.ctiImplDebugTraceEnabled()) {
                    I.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" Trying to create TLS/SSL socket connection to ").append(ConfiguredIpAddrMode).toString());
                }
                DNDOption = createSSLSocket(ConfiguredIpAddrMode);
            } else {
                if (I.ctiImplDebugTraceEnabled()) {
                    I.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" Trying to create normal socket connection to ").append(ConfiguredIpAddrMode).toString());
                }

                // 0 keeps the default blocking connect. Otherwise deviceID is a timeout in
                // seconds, e.g. 5 gives a 5000 ms connect timeout. The port is always 2748.
                if (deviceID == 0) {
                    DNDOption = new Socket(addr, 2748);
                } else {
                    // connect with a timeout given in seconds
                    DNDOption = new Socket();
                    InetSocketAddress socketAddr = new InetSocketAddress(addr, 2748);
                    DNDOption.connect(socketAddr, 1000 * deviceID);
                }
            }

            // we don't want to wait
            DNDOption.setTcpNoDelay(true);
            // Takes the form "server(appinfo)", the server name followed by getAppInfo() in
            // parentheses.
            ProviderDeviceIPAddressChanged = new StringBuffer().append(ConfiguredIpAddrMode).append("(").append(getAppInfo()).append(")").toString();

            callingPartyUnicodeDisplayName = 1;

            if (I.ctiImplDebugTraceEnabled()) {
                I.ctiImplDebugTrace(new StringBuffer().append(this).append(" connected").toString());
            }
            associatedInfoChanged = altScript + ConfiguredIpAddrMode;

            // start the event delivery thread
            DeviceAdded = new EventThread(this);
            DeviceAdded.start();

            EMStatus = new ResponseTable(this, I.ctiImplDebug);

            // The receive thread is built here but started only after the output stream exists and
            // is flushed.
            DeviceActivated = new ReceiveThread(new MessageInputStream(DNDOption.getInputStream()), this, this);

            EnumerateDevices = new MessageOutputStream(DNDOption.getOutputStream());
            EnumerateDevices.flush();

            DeviceActivated.start();

            SuperProvRemoveDevice = true;

            // Build a version string to send to the server
            Version version = new Version();
            // Name and version are joined with no separator.
            String messageVersion = version.getVersionName() + version.toString();

            // The init and open requests both wait up to ProviderDeviceConfigurationChanged. The
            // capabilities request uses ProviderClosed instead.
            ProviderInitResponse resp = (ProviderInitResponse) I(I(new ProviderInitRequest(
                    I(), ConfiguredIpAddrMode, messageVersion, ProviderDeviceMultimediaCapabilityChanged, "CiscoJTAPI")),
                    ProviderInitResponse.class,
                    ProviderDeviceConfigurationChanged);

            // Mode 3 handles the certificate and nonce from the init response through
            // ProviderClosed, and every other mode through ProviderCallPickupAlert.
            if (deviceInfoDynamic == 3) {
                ProviderClosed(resp.certificate, check, resp.nonce);
            } else {
                ProviderCallPickupAlert(resp.certificate, check, resp.nonce);
            }

            ProviderOpenResponse resp2 = null;
            if (deviceInfo != null) {
                // When deviceInfo is set, mode 2 is allowed only over the TLS connection.
                // Otherwise the open fails with -1932787400 before any open request is sent.
                if ((deviceInfoDynamic == 2) && !callingPartyInfo) {
                    throw (new CCNException(-1932787400));
                }
                resp2 = (ProviderOpenResponse) I(I(new ProviderOpenRequest(I(), ConfiguredIpAddrMode,
                        messageVersion, "", null, DeviceRemoved(), ProviderDeviceMultimediaCapabilityChanged, ProviderOutOfService, 0, ProviderInService,
                        "CiscoJTAPI", calledPartyInfo, deviceInfo, deviceInfoDynamic, clear, deviceConfigChange,
                        deviceConfigChangeBitMap)),
                        ProviderOpenResponse.class, ProviderDeviceConfigurationChanged);
            } else {
                // Without deviceInfo, mode 3 sends an empty name and null bytes. Other modes send
                // CreateGlobalCallID and CtiControllable with mode 0.
                if (deviceInfoDynamic == 3) {
                    resp2 = (ProviderOpenResponse) I(I(new ProviderOpenRequest(I(), ConfiguredIpAddrMode,
                            messageVersion, "", null, DeviceRemoved(), ProviderDeviceMultimediaCapabilityChanged, ProviderOutOfService, 0, ProviderInService,
                            "CiscoJTAPI", calledPartyInfo, null, deviceInfoDynamic, clear, deviceConfigChange,
                            deviceConfigChangeBitMap)),
                            ProviderOpenResponse.class, ProviderDeviceConfigurationChanged);

                } else {
                    resp2 = (ProviderOpenResponse) I(I(new ProviderOpenRequest(I(), ConfiguredIpAddrMode,
                            messageVersion, CreateGlobalCallID, CtiControllable, DeviceRemoved(), ProviderDeviceMultimediaCapabilityChanged, ProviderOutOfService,
                            0, ProviderInService, "CiscoJTAPI", calledPartyInfo, null, 0, clear, deviceConfigChange,
                            deviceConfigChangeBitMap)),
                            ProviderOpenResponse.class, ProviderDeviceConfigurationChanged);
                }
            }

            // The check and the thread start happen under this lock. If the open-completed event
            // has already arrived with a non-zero reason, no heartbeat or update threads start.
            // The wait below then returns at once, and the reason is thrown.
            synchronized (addHandshakeCompletedListener) {
                //
                //  Start the heartbeat threads unless the open-completed event
                //  has already arrived with a failure.
                //
                if (!activeIpAddrMode.test() || (activeIpAddrMode.test() && (addElement.reason == 0))) {
                    //
                    //  Get server heartbeat time...
                    //
                    ProviderPickupNotificationRegistrationClosedEvent = resp2.serverHeartbeat;
                    if (I.ctiImplDebugTraceEnabled()) {
                        I.ctiImplDebugTrace(new StringBuffer().append(this)
                                .append(" Server response: will send server heartbeat every ").append(ProviderPickupNotificationRegistrationClosedEvent)
                                .append(" seconds").toString());
                    }

                    //
                    //  And our (the client's) heartbeat time...
                    //
                    ReOpen = resp2.clientHeartbeat;
                    if (I.ctiImplDebugTraceEnabled()) {
                        I.ctiImplDebugTrace(new StringBuffer().append(this)
                                .append(" Server response: expecting client heartbeat every ").append(ReOpen)
                                .append(" seconds").toString());
                    }
                    bMonitorCallParkDNs = resp2.providerId;
                    callID = resp2.fipsCompliant;

                    //
                    //  Start the heartbeat threads.
                    //
                    DeviceOpenedTerminal = new HeartbeatSendThread(this, ReOpen);
                    DeviceOpenedTerminal.start();

                    DeviceRegistered = new HeartbeatReceiveThread(this, ProviderPickupNotificationRegistrationClosedEvent);
                    DeviceRegistered.start();
                    //
                    //  Start the device line update thread.
                    //
                    DeviceRemoved = new DeviceLineUpdateThread(this);
                    DeviceRemoved.start();
                }
            }

            //
            //  Wait for the event from the provider indicating open success or failure.
            //
            if (!activeIpAddrMode.waitTrue(ProviderDeviceConfigurationChanged)) {
                throw (new CCNException(-1932787711,
                        "Timed Out while waiting for ProverOpenCompletedEvent"));
            }

            if (addElement.reason != 0) {
                throw new CCNException(addElement.reason, addElement.failureDescription);
            }

            calledPartyDNInfo = addElement.providerInfoString;

            //  Use the login user name returned by the server, if any.
            if (addElement.loginUserName != null && addElement.loginUserName.unicodedisplayName != null
                    && addElement.loginUserName.unicodedisplayName.length() > 0) {
                CreateGlobalCallID = addElement.loginUserName.unicodedisplayName;
            }
            I.sendInfoAlarm(calledPartyName, calledPartyPi, ProviderDeviceMultimediaCapabilityChanged);

            if (I.ctiImplDebugTraceEnabled()) {
                I.ctiImplDebugTrace(new StringBuffer().append(this)
                        .append(" connected to CTIManager version ").append(addElement.providerInfoString).toString());
            }

            //
            //  Send a get-capabilities request to the server.
            //
            allowCallMonitoring = ((ProviderGetCapabilitiesResponse) I(
                    I(new ProviderGetCapabilitiesRequest(I())),
                    ProviderGetCapabilitiesResponse.class, ProviderClosed)).providerCapabilitiesInfo;

            // The mask stays 0 unless RemoveDevice is false. So with RemoveDevice true, the 0x40
            // test below always passes and the 0x10 test is never reached.
            int providerCapabilityMask = 0x0;
            if (RemoveDevice == false) {
                providerCapabilityMask = ConfiguredIpAddrMode();
            } else {
                //
                //  Cache the capabilities reported by the server.
                //
                allowCallRecording = allowCallMonitoring.controlAnyDevice;
                calledParty = addElement.bMonitorCallParkDNs;
                deviceConfigInfo = allowCallMonitoring.modifyCallingParty;
                deviceEMLoginStatusChangeNotify = allowCallMonitoring.allowCallRecording;
                deviceControlFlagBitMask = allowCallMonitoring.allowCallMonitoring;
                callingPartyNamePi = allowCallMonitoring.canSupportIPv6;
                canSupportIPv6 = allowCallMonitoring.canAutoPickup;
                canAppControlDevice = allowCallMonitoring.providerCapabilityMask;

                if (I.ctiImplDebugTraceEnabled()) {
                    I.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" CanControlAnyDevice: can control any device = ").append(allowCallRecording).toString());
                    I.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" MonitorParkDN:  can Park = ").append(calledParty).toString());
                    I.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" CallingPartyModification: can Modify CgPn = ").append(deviceConfigInfo).toString());
                    I.ctiImplDebugTrace(new StringBuffer().append(this).append(" CanRecord = ").append(deviceEMLoginStatusChangeNotify).toString());
                    I.ctiImplDebugTrace(new StringBuffer().append(this).append(" CanMonitor= ").append(deviceControlFlagBitMask).toString());
                    I.ctiImplDebugTrace(new StringBuffer().append(this).append(" CanSupportIPv6 = ").append(callingPartyNamePi)
                            .toString());
                    I.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" CanSupportConnectedTransferConference = ")
                            .append(canSupportConnectedTransferConference()).toString());
                    I.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" CanObserveTerminalsWithRollOverMode = ")
                            .append(canObserveTerminalsWithRollOverMode()).toString());
                    I.ctiImplDebugTrace(new StringBuffer().append(this).append(" CanAutoPickup = ").append(canSupportIPv6)
                            .toString());
                }
            }

            // CtiControllable() runs only when park-DN monitoring was reported and bit 0x40 of the
            // mask is clear.
            if ((calledParty == true) && ((providerCapabilityMask & 0x40) == 0)) {
                CtiControllable();
            }

            //
            //  Pass on the line listener, if one was set.
            //
            if (FeatureActivationUnRegistered != null) {
                OpenParkDns(FeatureActivationUnRegistered);
            }

            //
            //  Re-register the pickup groups.
            //
            if ((canObserveTerminalsWithRollOverMode != null) && !canObserveTerminalsWithRollOverMode.isEmpty()) {
                for (Enumeration ev = canObserveTerminalsWithRollOverMode.elements(); ev.hasMoreElements();) {
                    CCNPickupGroup pickupGroup = (CCNPickupGroup) ev.nextElement();
                    registerPickupAlert(pickupGroup.pickupGroupNumber, pickupGroup.pickupGroupPartition);
                }
            }
            //
            //  Handle any events stored during the open handshake
            for (Enumeration en = certificate.elements(); en.hasMoreElements();) {
                ProviderEvent next = (ProviderEvent) en.nextElement();
                I.ctiImplDebugTrace(new StringBuffer().append(this).append("handling stored Reg and UnReg event ")
                        .toString());
                I(next);
            }
            certificate.removeAllElements();

            //  Request all devices and lines and wait for them
            //
            if (clientHeartbeat) {
                contains = new VectorLight();
            }

            // A new condition is created before the request goes out, so an earlier completion
            // cannot satisfy this wait.
            configuredPorts = new Condition();

            try {
                containsIgnoreCase = I();

                I(I(new ProviderGetAllDevicesAndLinesRequest(containsIgnoreCase)),
                        ProviderGetAllDevicesAndLinesResponse.class);
            } catch (CCNException e) {
                if (I.ctiImplDebugTraceEnabled()) {
                    I.ctiImplDebugTrace(new StringBuffer().append(this).append("Error encountered: ").append(e.getHResult())
                            .toString());
                }
            }
            if (configuredPorts != null) {
                configuredPorts.waitTrue(ProviderDeviceConfigurationChanged);
            }

            if (!configuredPorts.test()) {
                I.ctiImplDebugTrace("Timeout waiting for ProviderGetAllDevicesAndLinesCompletedEvent!");

                throw (new CCNException(-1932787711,
                        "Timed Out while waiting for ProviderGetAllDevicesAndLinesCompletedEvent"));
            }

            // A non-zero result becomes the error code of the thrown exception.
            if (controlModeBitMap.result != 0) {
                I.ctiImplDebugTrace("ProviderGetAllDevicesAndLinesCompletedEvent received with error! : " + controlModeBitMap.result);
                throw (new CCNException(controlModeBitMap.result,
                        "ProviderGetAllDevicesAndLinesCompletedEvent received with error!"));
            }

            //  Handle any devices that failed to get an inservice or OOS event as a result of the ProviderGetAllDevicesAndLines command
            if (I.ctiImplDebugTraceEnabled()) {
                I.ctiImplDebugTrace(new StringBuffer().append(this).append("Handling ").append(connect.size())
                        .append(" failed devices ... ").toString());
            }
            if (connect.size() > 0) {
                ProviderGetSingleDeviceAndLinesResponse resp4 = null;
                String device = null;

                // Nothing in this loop removes entries from connect, so the counter is what bounds
                // it. Starting at 1 with a limit of 2, it makes at most two requests, both for the
                // first entry.
                while ((connect.size() > 0) && (createSocket <= ctiDebugTrace)) {
                    device = (String) connect.firstElement();

                    createSocket++;

                    try {
                        resp4 = (ProviderGetSingleDeviceAndLinesResponse) I(
                                I(new ProviderGetSingleDeviceAndLinesRequest(I(), device)),
                                ProviderGetSingleDeviceAndLinesResponse.class);

                    } catch (CCNException e) {
                        int hr = e.getHResult();

                        if (I.ctiImplDebugTraceEnabled()) {
                            I.ctiImplDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(device).append(" with error: ").append(hr).toString());
                        }
                    }
                }
            }

            // Success needs a set condition, a zero result, a reply whose requestId matches the id
            // sent above, and controlAnyDevice false. Anything else clears connect and throws
            // -1932787711.
            if (configuredPorts.test() && (controlModeBitMap.result == 0) && (controlModeBitMap.requestId == containsIgnoreCase)
                    && (controlAnyDevice == false)) {
                close = false;

                //  Refresh the device map with the updates collected while opening
                if (clientHeartbeat && (contains.size() > 0)) {
                    refreshDeviceMap();
                    contains.removeAllElements();
                    contains = null;
                }

                clientHeartbeat = false;
                // Resetting the counter restores the retry budget for the next open.
                createSocket = 1;
                activeIPAddrMode = true;

                // Listeners hear in-service only after the device map is complete and refreshed.
                EnumerateLines.ProviderInService();
                if (connect.size() > 0) {
                    connect.removeAllElements();
                    connect = null;
                }

                // Super-provider removal happens only when the device map was not built from the
                // response capabilities, control of any device is not allowed, and bit 0x10 is
                // set.
                if (RemoveDevice == false) {
                    if (allowCallRecording == false) {
                        if ((providerCapabilityMask & 0x10) != 0) {
                            handleSuperProviderRemoval();
                        }
                    }

                    FeatureActivationUnRegistered();
                }
                return;
            } else {
                if (connect.size() > 0) {
                    connect.removeAllElements();
                    connect = null;
                }
                throw (new CCNException(-1932787711, "Error in retrieving device and line info"));
            }
        } catch (Exception e) {
            ThrowableHandler.check(toString(), e, I.ctiImplDebug);
            if (e instanceof CCNException) {
                if (((CCNException) e).getHResult() == -1932787515) {
                    if (I.ctiImplDebugTraceEnabled()) {
                        I.ctiImplDebugTrace(new StringBuffer().append(this)
                                .append(" Provider.tryOpen () Failure ").append(e.toString()).toString());
                    }
                    // A fresh exception with the same code is thrown, so the original message is
                    // not passed on.
                    throw new CCNException(-1932787515);
                } else {
                    // end the session before rethrowing
                    sessionEnded(this);
                    throw (CCNException) e;
                }
            } else if ("Invalid keystore format".equals(e.getMessage()) || "Error decoding PKCS 12 input.".equals(e.getMessage())) {
                throw new CCNException(-559038737, "Invalid keystore format. Please ensure the FIPS mode being used to open the provider is the same as was used to download the certificates.");
            } else {
                throw (new CCNException(-559038737, e.getMessage()));
            }
        }
    }
}
