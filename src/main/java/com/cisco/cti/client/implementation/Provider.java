/*
 * Keeps one client session with a telephony server: it connects over a plain or TLS socket, logs
 * in, loads the devices and lines the server reports, and turns server events into callbacks on a
 * single ICCNProviderEvents listener. Requests get sequence numbers and go out through
 * writeMessage, while handleMessage puts responses into a ResponseTable that receiveResponse waits
 * on and queues events for EventThread, which routes them to calls, lines, devices or
 * handleProviderEvent. Open walks the server list through tryOpen, which runs the init, open,
 * capabilities and get-all-devices exchanges in that order before marking the provider in service.
 * When a session ends, sessionEnded tears it down and wakes ProviderRetryThread, which reopens
 * with providerRetry set so the existing device map is refreshed rather than rebuilt. Heartbeat
 * threads send keep-alives while the client is idle and drop the socket when the server falls
 * silent.
 */
package com.cisco.cti.client.implementation;
import com.cisco.ccm.security.IAsymEncLogger;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.CtiClientProperties;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNProvider;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.protocol.Event;
import com.cisco.cti.protocol.Heartbeat;
import com.cisco.cti.protocol.JVMDiagnosticClass;
import com.cisco.cti.protocol.Message;
import com.cisco.cti.protocol.MessageOutputStream;
import com.cisco.cti.protocol.ProviderCapabilitiesInfo;
import com.cisco.cti.protocol.ProviderGetAllDevicesAndLinesCompletedEvent;
import com.cisco.cti.protocol.ProviderOpenCompletedEvent;
import com.cisco.cti.protocol.Response;
import com.cisco.cti.util.Condition;
import com.cisco.cti.util.SequenceFactory;
import com.cisco.cti.util.ThrowableHandler;
import com.cisco.cti.util.Token;
import com.cisco.cti.util.VectorLight;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Hashtable;
import com.cisco.ccm.security.CCMAsymmetricEncryption;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNMultiMediaCapabilityInfo;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.CCNPickupGroup;
import com.cisco.cti.client.CCNRemoteDestinationInfo;
import com.cisco.cti.client.ICCNDevice;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.MediaDeviceConfigInfo;
import com.cisco.cti.client.OutOfServiceException;
import com.cisco.cti.client.TimeoutException;
import com.cisco.cti.protocol.DNInfo;
import com.cisco.cti.protocol.DeviceConfigInfo_V2;
import com.cisco.cti.protocol.DeviceGetConfigInfoRequest;
import com.cisco.cti.protocol.DeviceGetConfigInfoResponse;
import com.cisco.cti.protocol.DeviceInfo;
import com.cisco.cti.protocol.DeviceLineInfoEvent;
import com.cisco.cti.protocol.DeviceRegisteredEvent;
import com.cisco.cti.protocol.DeviceRegisteredEventWithLineInfo;
import com.cisco.cti.protocol.DeviceUnregisteredEvent;
import com.cisco.cti.protocol.FailureResponse;
import com.cisco.cti.protocol.GetMonitorDNCloseRequest;
import com.cisco.cti.protocol.GetMonitorDNCloseResponse;
import com.cisco.cti.protocol.GetMonitorDNFetchRequest;
import com.cisco.cti.protocol.GetMonitorDNFetchResponse;
import com.cisco.cti.protocol.LineInfo;
import com.cisco.cti.protocol.MessageInputStream;
import com.cisco.cti.protocol.ProviderAllocateGlobalCallHandleRequest;
import com.cisco.cti.protocol.ProviderAllocateGlobalCallHandleResponse;
import com.cisco.cti.protocol.ProviderCallParkDNChangedEvent;
import com.cisco.cti.protocol.ProviderCallPickupAlertEvent;
import com.cisco.cti.protocol.ProviderCloseRequest;
import com.cisco.cti.protocol.ProviderCloseResponse;
import com.cisco.cti.protocol.ProviderClosedEvent;
import com.cisco.cti.protocol.ProviderDeviceAcquireRequest;
import com.cisco.cti.protocol.ProviderDeviceAcquireResponse;
import com.cisco.cti.protocol.ProviderDeviceConfigurationChangedEvent;
import com.cisco.cti.protocol.ProviderDeviceConfigurationChangedEvent_V2;
import com.cisco.cti.protocol.ProviderDeviceDeAcquireRequest;
import com.cisco.cti.protocol.ProviderDeviceDeAcquireResponse;
import com.cisco.cti.protocol.ProviderDeviceDeAcquiredEvent;
import com.cisco.cti.protocol.ProviderDeviceEMLoginStatusChangedEvent;
import com.cisco.cti.protocol.ProviderDeviceIPAddressChangedEvent;
import com.cisco.cti.protocol.ProviderDeviceLineAssociatedInfoEvent;
import com.cisco.cti.protocol.ProviderDeviceMultiMediaCapabilityChangedEvent;
import com.cisco.cti.protocol.ProviderEvent;
import com.cisco.cti.protocol.ProviderEventFilter;
import com.cisco.cti.protocol.ProviderFeatureActivatedEvent;
import com.cisco.cti.protocol.ProviderFeatureActivationUnRegisteredEvent;
import com.cisco.cti.protocol.ProviderGetAllDevicesAndLinesRequest;
import com.cisco.cti.protocol.ProviderGetAllDevicesAndLinesResponse;
import com.cisco.cti.protocol.ProviderGetCapabilitiesRequest;
import com.cisco.cti.protocol.ProviderGetCapabilitiesResponse;
import com.cisco.cti.protocol.ProviderGetMonitorDNInfoRequest;
import com.cisco.cti.protocol.ProviderGetMonitorDNInfoResponse;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesCompletedEvent;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesRequest;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesResponse;
import com.cisco.cti.protocol.ProviderInitRequest;
import com.cisco.cti.protocol.ProviderInitResponse;
import com.cisco.cti.protocol.ProviderOpenRequest;
import com.cisco.cti.protocol.ProviderOpenResponse;
import com.cisco.cti.protocol.ProviderOutOfServiceEvent;
import com.cisco.cti.protocol.ProviderPickupNotificationRegisterRequest;
import com.cisco.cti.protocol.ProviderPickupNotificationRegisterResponse;
import com.cisco.cti.protocol.ProviderPickupNotificationRegistrationClosedEvent;
import com.cisco.cti.protocol.ProviderPickupNotificationUnregisterRequest;
import com.cisco.cti.protocol.ProviderPickupNotificationUnregisterResponse;
import com.cisco.cti.protocol.ProviderRegisterFeatureActivationRequest;
import com.cisco.cti.protocol.ProviderRegisterFeatureActivationResponse;
import com.cisco.cti.protocol.ProviderUserChangedEvent;
import com.cisco.cti.protocol.RemoteDestinationInfo;
import com.cisco.cti.protocol.Request;
import com.cisco.cti.util.PartitionDN;
import com.cisco.cti.util.Version;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import com.cisco.cti.protocol.CallCloseRequest;
import com.cisco.cti.protocol.CallEvent;
import com.cisco.cti.protocol.DeviceEvent;
import com.cisco.cti.protocol.LineEvent;
import com.cisco.cti.protocol.NewCallEvent;
import com.cisco.cti.util.MessageThread;

public class Provider implements MessageHandler
        , ICCNProvider
        , CallOwner
        , IAsymEncLogger
{
        /**
         * Guards shutdown(): the first take() on a token wins, and every later call on the same
         * token returns at once. tryOpen installs a fresh token at the start of each attempt, so
         * shutdown() can run again once a new open has been tried.
         */
        private Token shutdownToken = new Token();
        // Token given out once per started session
        private Token sessionEndToken = new Token();
        /**
         * Set by shutdown() and cleared at the start of tryOpen. While it is set, sendRequest and
         * postRequest refuse to write and throw OutOfServiceException instead.
         */
        private boolean closed;
        /**
         * Parsed from the list given to setServerName. Open loops over it, and nextServer hands
         * the entries out in turn through serverIndex, wrapping around at the end.
         */
        private String [] servers;
        private String serverName;
        /**
         * Entry chosen by the last tryOpen, still including any ":port" suffix. It is sent in the
         * init and open requests and also becomes part of traceName and connectionState.
         */
        private String currentServerName;
        /** Port of the current server: its "server:port" entry's, else the well-known plain or TLS port. */
        private int serverPort;
        /**
         * Replaced after a successful open by the unicode display name the server returns in the
         * open-completed event, when that name is present and not empty.
         */
        private String loginName;
        /**
         * Filled by encryptPassword from loginPassword and the key made for the certificate and
         * nonce of the init response; only the login-name form of the open request carries it.
         */
        private byte[] encryptedPassword;
        private Socket socket;
        /**
         * These six thread fields belong to one session: tryOpen creates them and closeSession
         * stops each one and sets it back to null. The retry thread is separate and survives a
         * session end.
         */
        private ReceiveThread receiveThread;
        private EventThread eventThread;
        private HeartbeatSendThread heartbeatSendThread;
        private HeartbeatReceiveThread heartbeatReceiveThread;
        private DeviceLineUpdateThread deviceLineUpdateThread;
        private ProviderRetryThread providerRetryThread;
        /**
         * Created per session in tryOpen. sendRequest registers each sequence number here,
         * handleMessage delivers responses into it, and receiveResponse waits on it; sessionEnded
         * fails every entry still waiting.
         */
        private ResponseTable responseTable;
	    /**
	     * Opened on the socket's output stream in tryOpen and closed by closeSession; writeMessage
	     * is the only writer and flushes after each message.
	     */
	    private MessageOutputStream messageOutputStream;
        /**
         * Set by Open; every provider-level callback of this class goes to this one listener,
         * including those run later on DeviceLineUpdateThread.
         */
        private ICCNProviderEvents providerListener;
        /**
         * Built by the open-completed handler only when providerRetry is clear and the open
         * succeeded; it survives reconnects. Devices are found in it by name and, for device
         * events, by DeviceHandle.
         */
        private DeviceMap deviceMap;
        /**
         * Created together with deviceMap. Lines are added by handle through addLine and removed
         * when their device is dropped; EventThread finds the target of each line event here.
         */
        private LineMap lineMap;
        /**
         * Set by OpenParkDns and cleared by CloseParkDns. While set, park DN lines are reopened
         * with it after every tryOpen and after each park DN change event.
         */
        private ICCNLineEvents parkDnListener;
        /**
         * Keys are the park DN Line objects created by fetchParkDns and values their PartitionDN;
         * EnumerateParkDns hands out the keys. Created by Open and cleared on out-of-service.
         */
        private Hashtable parkDnMap;
        /**
         * Calls keyed by a CallHandle built from the call manager, call leg, line and line call
         * manager IDs; findCall rebuilds the same handle to find the call for a CallEvent.
         */
        private CallMap callMap;
        /**
         * The next four values come from the properties and are copied into EventThread when it
         * initialises; queueSizeThreshold is the depth at which statisticsGathered raises the
         * warning alarm.
         */
        private final boolean periodicWakeupEnabled;
        private final long periodicWakeupInterval;
        private final boolean queueStatsEnabled;
        private final int queueSizeThreshold;
        /**
         * When set, EventThread catches any exception thrown while handling an event and logs it
         * through logApplicationException; when clear, such exceptions leave messageReceived.
         */
        private boolean callbackGuardEnabled;
        /**
         * One sequence shared by every request this provider sends, from any thread; the number
         * ties a request to its response in responseTable.
         */
        private final SequenceFactory requestSequence = new SequenceFactory();
        /**
         * All three timeouts are kept in milliseconds, converted once in the constructor from
         * seconds in the properties; for example a setting of 30 becomes 30000.
         */
        private final long ctiRequestTimeoutMillis;
        private final long providerOpenRequestTimeoutMillis;
        private final long callRedirectResponseTimeoutMillis;
        /**
         * Text state: "UNCONNECTED" after construction, "<list>:UNCONNECTED" after setServerName,
         * and "server(appInfo)" once tryOpen has a socket up.
         */
        private String connectionState;
        /**
         * Application text sent in the init and open requests and added to the link-up and
         * link-down alarms; stays null unless setAppInfo is called.
         */
        private String applicationInfo=null;
        private final int cmAssignedApplicationID;
        private final int providerRetryInterval;
        /**
         * Server heartbeat interval this client asks for in the open request; the intervals
         * actually used come back in the open response and are stored in the two fields below.
         */
        private final int desiredServerHeartbeatInterval;
        private int serverHeartbeatInterval;
        private int clientHeartbeatInterval;
        /**
         * True until the first Open call leaves its server loop, however it ended. While true,
         * tryOpen caches the capabilities directly; afterwards it diffs them with
         * updateCapabilities and reopens devices.
         */
        private boolean firstOpen = true;
        /**
         * Set in tryOpen once both streams and the receive thread are ready, cleared first thing
         * in sessionEnded; sendRequest and postRequest refuse to send while it is false.
         */
        private boolean connected = false;
        /**
         * Set only at the very end of a successful tryOpen, just before ProviderInService; cleared
         * by sessionEnded and by handleOutOfService.
         */
        private boolean inService = false;
        /**
         * Replaced for each tryOpen; the open-completed handler sets it, and tryOpen waits on it
         * for up to the open timeout.
         */
        private Condition openCompleted;
        /**
         * The last ProviderOpenCompletedEvent; its reason decides success, and it supplies the
         * cluster ID, version string, QoS value and login name. Null until the first one arrives.
         */
        private ProviderOpenCompletedEvent openCompletedEvent=null;
        /**
         * Lock held while the open-completed event is stored and openCompleted is signalled.
         */
        private final Object openCompletedLock = new Object();
        /**
         * Latest capabilities, from the capabilities response in tryOpen or from a
         * ProviderUserChangedEvent; updateCapabilities compares it with the cached flags below.
         */
        private ProviderCapabilitiesInfo capabilitiesInfo;
        /**
         * Gates CreateDevice: an unknown device is acquired only while this is true; it also
         * decides whether deviceReceived is signalled for a fetched device.
         */
        private boolean controlAnyDeviceAllowed;
        /**
         * Of the form "P" + number + "-", the number taken from the static providerIDSequence; it
         * starts providerID and traceName so each provider's trace lines can be told apart.
         */
        private final String idPrefix;

        // String for the ProviderID.
        private String providerID;
        /**
         * Printed by toString in every trace line: idPrefix at first, providerID from Open, and
         * idPrefix plus the server entry once a socket is connected.
         */
        private String traceName;
        /**
         * Provider ID from the open response, stored only on the branch that starts the heartbeat
         * threads.
         */
        private int ctiProviderID;
        /**
         * The server's FIPS answer from the open response; isFIPSCompliant reports this, not the
         * fipsCompliant value the application set.
         */
        private boolean serverFIPSCompliant;

        // Unique Provider ID generator to make each Provider ID Unique
        // This is done just to make it easier to associate trace with
        // correct provider
        private static SequenceFactory providerIDSequence = new SequenceFactory(1);

        /**
         * On the first open taken from the open-completed event, afterwards from the capabilities;
         * tryOpen fetches park DNs only while it is true.
         */
        private boolean monitorParkDNsAllowed;
        /**
         * providerInfoString of the last open-completed event; empty until an open has completed.
         */
        private String callManagerVersion="";
        private final int applicationPriority;
        private final String linkDownAlarmMnemonic;
        private final String linkUpAlarmMnemonic;
        private final String queueSizeAlarmMnemonic;
        private final String alarmParamName;
        /**
         * CAPF server, TFTP server and certificate path are only read when building the socket
         * factory for modes other than 2 and 3.
         */
        private String capfServer;
        private String tftpServer;
        private String certificatePath;
        /**
         * Chooses TLS in tryOpen and its default port 2749 over 2748; when an SSO ticket is set,
         * authentication mode 2 is refused unless this is true.
         */
        private boolean securityEnabled;
        private String instanceID;
        /**
         * Passed to the socket factory in every authentication mode.
         */
        private String certStorePassphrase=null;
        private boolean ipv6Supported;
        /**
         * Limit on failed reopen attempts used by ProviderRetryThread; 0 or less means it keeps
         * trying without limit.
         */
        private final int providerOpenRetryAttempts;
        private int connectState=1;
        /**
         * Capability bit mask from the last capabilities; bit 1 answers
         * canSupportConnectedTransferConference and bit 2 canObserveTerminalsWithRollOverMode.
         */
        private int capabilityMask;
        /**
         * Capability mask bits that the last capabilities received flipped; set in
         * updateCapabilities.
         */
        private int changedCapabilityMask=0;
        /**
         * Pickup groups the server accepted through registerPickupAlert; tryOpen registers each
         * again after a reconnect, and a registration-closed event removes the group.
         */
        VectorLight pickupGroups = new VectorLight();
        /**
         * Overwritten by several event handlers and copied into devices as their control flag;
         * isUserLoggedIn tests it right after a ProviderUserChangedEvent has set it.
         */
        private int lastControlModeBitMap;
        /**
         * Device name to a reason from toPucReason, stored while handling
         * ProviderUserChangedEvent. A DeviceLineInfoEvent passes it as the cause of the update,
         * and value 2 with an unregister reason of 0 triggers a fresh fetch.
         */
        private Hashtable devicePucMap;
        private boolean autoPickupAllowed;
        // Device-unregistered events queued by storeUnregisteredEvent.
        private final VectorLight pendingUnregisteredEvents = new VectorLight();
        /**
         * The application's FIPS wish, passed to the TLS socket factory and to the encryption of
         * the password or token.
         */
        private boolean fipsCompliant;
        /**
         * Sent as it stands in every open request; this class never changes it from false.
         */
        private boolean clear=false;
        /**
         * Set by ProviderRetryThread before it reopens and cleared after a successful tryOpen.
         * While set, the open-completed handler keeps the old maps and updateDevicesAndLines
         * updates known devices in place.
         */
        private boolean providerRetry=false;
        /**
         * Exists only while CreateDevice waits; the DeviceLineInfoEvent handler sets it on the
         * last chunk of a device whose control bits include 2, when control of any device is
         * allowed.
         */
        private Condition deviceReceived;
        /**
         * Chooses how a failed DeviceLineInfoEvent is handled: when set, failing device names are
         * collected in failedDevices; when clear, a retry thread fetches the device again.
         */
        private boolean collectFailedDevices=true;
        /**
         * New for each tryOpen; set by the completion handler when the completion for
         * allDevicesRequestID arrives. It also gates the RD change callbacks, which stay off until
         * a successful completion.
         */
        private Condition allDevicesReceived=null;
        /**
         * Names of devices whose DeviceLineInfoEvent failed while collectFailedDevices was set; each name is held at
         * most once.
         */
        private VectorLight failedDevices = new VectorLight();
        /**
         * Names reported while a retrying open runs; refreshDeviceMap drops devices missing from
         * it. Only allocated when providerRetry is set.
         */
        private VectorLight reportedDeviceNames;
        /**
         * Sequence number of the current get-all-devices request; only a completion event carrying
         * this ID signals allDevicesReceived.
         */
        private int allDevicesRequestID;
        /**
         * Set when a device name already in failedDevices fails again; tryOpen reports failure
         * while it is true.
         */
        private boolean deviceFailedTwice=false;
        /**
         * Every get-all-devices completion is stored here whatever its request ID; tryOpen reads
         * result and requestId from it, and the RD callback gates read its result.
         */
        private ProviderGetAllDevicesAndLinesCompletedEvent allDevicesCompletedEvent=null;
        /**
         * Created on the first failed DeviceLineInfoEvent after collection ends, and stopped by
         * closeSession.
         */
        private RetryFetchThread retryFetchThread;
        private VectorLight devicesAwaitingInfo = new VectorLight();
        private boolean retryFetchStarted=false;
        private int failedDeviceFetchRound=1;
        private int maxFailedDeviceFetchRounds=2;
        /**
         * True while a ResetActiveRDThread runs; handleDeviceConfigurationChanged_V2 then
         * withholds RD change callbacks for devices where this app set the active RD last.
         */
        private boolean resetActiveRDRunning=false;
        private boolean closing=false;
        private int unusedCount=1;
        /**
         * One-shot flag linking a hunt log status change to the device.setHuntLogStatus call made after
         * DeviceRegistered.
         */
        private boolean huntLogStatusChanged=false;
        /**
         * Held by reopenDevices for its whole pass; getSharedlineLock lets other classes take the
         * same lock.
         */
        private final Object sharedlineLock = new Object();
        /**
         * Both certificates are used only by createSSLSocket in authentication modes 2 and 3.
         */
        private String clientCertificate;
        private String serverCertificate;
        /**
         * Cluster ID from every open-completed event, including those received while providerRetry
         * is set.
         */
        private String clusterID;
      /**
       * Plain password kept until encryptPassword runs in each tryOpen; setPassword ignores null.
       */
      private String loginPassword;
        /**
         * The symmetric key joined with the server nonce, encrypted with the server certificate;
         * every form of the open request carries it.
         */
        private byte[] encryptedKeyAndNonce;
        /**
         * Filled by encryptSSOOauthToken in mode 3 and sent in every open request form.
         */
        private byte[] encryptedOAuthToken;
        private String ssoOAuthToken;
        CTITraceModule traceModule;

        /**
         * Ports used by tryOpen when a server entry has no ":port"; the second, spelled as it
         * stands, is the TLS one.
         */
        public static final int WELL_KNOWN_SERVER_PORT = 2748;
        public static final int WELL_KNONW_TLS_SERVER_PORT = 2749;

        /**
         * The privileges below are cached from the capabilities and kept current by
         * updateCapabilities; the can... methods return them.
         */
        private boolean modifyCallingPartyAllowed;
        private int changedPrivileges=0;
        private boolean monitoringAllowed;
        private boolean recordingAllowed;
        /**
         * In seconds; 0 means a blocking connect without a timeout in both the plain and the TLS
         * path, any other value is multiplied by 1000.
         */
        private final int socketConnectTimeout;
        /**
         * Read from the properties and only traced in this class.
         */
        private final boolean huntListEnabled;
        /**
         * When non-null, tryOpen sends it in place of login name and password, with
         * authenticationMode as the mode.
         */
        private String ssoTicket;
        /**
         * Set by setSSOTicket or setSSOOauthToken. Modes 2 and 3 build the socket factory from
         * certificates, mode 3 encrypts the OAuth token, and any other value uses the password
         * path.
         */
        private int authenticationMode;
        /**
         * Package-visible counter shared with HeartbeatSendThread: that thread adds one per second
         * and writeMessage sets it to 0 after each successful send.
         */
        int secondsSinceLastSend;
        /**
         * Index of the next entry nextServer will return; Open does not reset it, so a new Open
         * carries on from where the last attempt stopped.
         */
        private int serverIndex=0;
        /**
         * Set by Open after a -1932787497 failure; nextServer then steps serverIndex back one
         * place, so the entry just tried is returned again, and clears the flag.
         */
        private boolean retrySameServer=false;

        public Object getSharedlineLock()  {return sharedlineLock;}

        public void setInstanceID(String instanceID)  {this.instanceID = instanceID;}
        public String getInstanceID()  {return instanceID;}

        public void setTFTPServer(String tftpServer)  {this.tftpServer = tftpServer;}
        public String getTFTPServer()  {return tftpServer;}

        public void setCAPFServer(String capfServer)  {this.capfServer = capfServer;}
        public String getCAPFServer()  {return capfServer;}

        public void setCertificatePath(String certificatePath)  {this.certificatePath = certificatePath;}
        public String getCertificatePath()  {return certificatePath;}

        public void setSecurityOptions(boolean securityOptions)  {this.securityEnabled = securityOptions;}
        public boolean getSecurityOptions()  {return securityEnabled;}

        // The application's wish (fipsCompliant) goes to the TLS socket factory; isFIPSCompliant reports
        // the server's answer in the open response (serverFIPSCompliant, stored in tryOpen).
        public void setFIPSCompliant(boolean fipsCompliant)  {this.fipsCompliant = fipsCompliant;}
        public boolean isFIPSCompliant()  {return serverFIPSCompliant;}

        public void setCertStorePassphrase(String passphrase)  {this.certStorePassphrase = passphrase;}

        public String getSSOOauthToken()  {return ssoOAuthToken;}

        /**
         * A null token leaves the stored token and mode as they were. The mode given here decides
         * in tryOpen whether the token (mode 3) or the password is encrypted, and in
         * createSSLSocket which factory is built.
         */
        public void setSSOOauthToken(String token, int tokenType)
        {
            if (token == null)
            {
                if (traceModule.ctiImplDebugTraceEnabled())
                    traceModule.ctiImplDebugTrace(this + " application did not set SSO Oauth Token");
            }
            else
            {
                try
                {
                    // Only the token's length goes to the trace, never its text.
                    this.ssoOAuthToken = token;
                    this.authenticationMode = tokenType;
                    // only the length of the token is traced
                    if (traceModule.ctiImplDebugTraceEnabled())
                        traceModule.ctiImplDebugTrace(this + " application set SSO ticket ( " + token.length() + " bytes)");
                }
                catch (Exception e)
                {
                    if (traceModule.ctiImplDebugTraceEnabled())
                        traceModule.ctiImplDebugTrace(this + " Exception in setSSOauthToken " + e);
                }
            }
        }

        /**
         * The trace name in parentheses, for example "(P2-server1)" once connected to server1;
         * every trace line of this class starts with it.
         */
        public final String toString() {return "(" + traceName + ")";}

        public String getProviderID()  {return providerID;}

        public int getCTIProviderID()
        {
            return ctiProviderID;
        }

        public String getCallManagerVersion()  {return callManagerVersion;}

        final public CTITraceModule getTraceModule() {return traceModule;}

        public String getClusterID()  {return clusterID;}

        /**
         * fatal always writes to the error trace; info and debug only write when their trace level
         * is on.
         */
        public final void fatal(String msg) {traceModule.errorTrace(this + " Provider.fatal(" + msg + ")");}
        public final void info(String msg) {if (traceModule.ctiDebugTraceEnabled()) traceModule.ctiDebugTrace(this + " Provider.info(" + msg + ")");}
        public final void debug(String msg) {if (traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + " Provider.debug(" + msg + ")");}

        // Constructor
        public Provider(CTITraceModule module) throws CCNException
        {

            // Provider ID used to tell one Provider from another in the trace
            idPrefix = "P" + providerIDSequence.getSequenceNumber() + "-";
            // idPrefix is taken before the null check below, so even a refused construction uses
            // up one number from providerIDSequence.
            providerID = idPrefix;
            traceName = idPrefix;

            // A null module is refused with CCNException(-1879048192) before any property is read.
            if (module == null)
            {
                throw new CCNException(-1879048192);
            }

            // traceModule is still null in a fresh object, so this branch always runs and the
            // module's own client properties are applied as its trace settings.
            if (traceModule == null)
            {
                traceModule = module;
                traceModule.setTraceSettings(traceModule.getCtiClientProperties());
            }

            // Every timeout and thread setting below is read once here into final fields and stays
            // fixed for the provider's life.
            CtiClientProperties props = traceModule.getCtiClientProperties();

            linkDownAlarmMnemonic = props.getLinkDownAlarmMnemonic();
            linkUpAlarmMnemonic = props.getLinkUpAlarmMnemonic();
            queueSizeAlarmMnemonic = props.getQueueSizeAlarmMnemonic();
            alarmParamName = props.getAlarmParamName();

            traceModule.miscDebugTrace(this + " started preloading classes");

            // Pre-load the classes needed later on
            preloadClasses();
            traceModule.miscDebugTrace(this + " finished preloading classes");

            connectionState = "UNCONNECTED";

            periodicWakeupEnabled = props.getPeriodicWakeupEnabled();
            periodicWakeupInterval = props.getPeriodicWakeupInterval();
            queueStatsEnabled = props.getQueueStatsEnabled();
            queueSizeThreshold = props.getQueueSizeThreshold();
            providerRetryInterval = props.getProviderRetryInterval();
            desiredServerHeartbeatInterval = props.getDesiredServerHeartbeatInterval();
            // The properties give seconds; the request, redirect and open timeouts are stored as
            // milliseconds, e.g. 10 becomes 10000, while the traces below still print the seconds.
            ctiRequestTimeoutMillis = props.getCtiRequestTimeout() * 1000;


            callRedirectResponseTimeoutMillis = props.getCallRedirectResponseTimeout() * 1000;

            providerOpenRequestTimeoutMillis = props.getProviderOpenRequestTimeout() * 1000;

            cmAssignedApplicationID = props.getCMAssignedApplicationID();
            applicationPriority = props.getApplicationPriority();
            providerOpenRetryAttempts = props.getProviderOpenRetryAttempts();

            socketConnectTimeout = props.getJavaSocketConnectTimeout();

            huntListEnabled = props.getHuntListEnabled();

            // The whole block runs only with CTI debug tracing on, so the settings are reported
            // once per provider.
            if (traceModule.ctiDebugTraceEnabled())
            {
                traceModule.ctiDebugTrace(this + " JVM Field Order is " + JVMDiagnosticClass.getSignature());
                traceModule.ctiDebugTrace(this + " EventThread wakeups are " + (periodicWakeupEnabled?"enabled and set to " + periodicWakeupInterval + " milliseconds":"disabled"));
                traceModule.ctiDebugTrace(this + " EventThread queue statistics are " + (queueStatsEnabled?"enabled":"disabled"));
                traceModule.ctiDebugTrace(this + " EventThread queue size threshold is " + queueSizeThreshold);
                traceModule.ctiDebugTrace(this + " Provider retry interval is set to " + providerRetryInterval + " seconds");
                traceModule.ctiDebugTrace(this + " Client desired server heartbeat time is set to " + desiredServerHeartbeatInterval + " seconds");
                traceModule.ctiDebugTrace(this + " CTI request timeout is set to " + props.getCtiRequestTimeout() + " seconds");
                traceModule.ctiDebugTrace(this + " Provider open request timeout is set to " + props.getProviderOpenRequestTimeout() + " seconds");
                traceModule.ctiDebugTrace(this + " Provider priority is set to " + props.getApplicationPriority());
                traceModule.ctiDebugTrace(this + " Provider Reconnect attempts is set to " + providerOpenRetryAttempts);
                traceModule.ctiDebugTrace(this + " JAVA Socket Connect Timeout is set to " + socketConnectTimeout + " seconds");
                traceModule.ctiDebugTrace(this + " Hunt List is " + (huntListEnabled?"enabled":"disabled"));
                traceModule.ctiDebugTrace(this + " Call Redirect Response Timeout is set to " + props.getCallRedirectResponseTimeout() + " seconds");

                final String vendor = java.lang.System.getProperty("java.vendor");
                traceModule.ctiDebugTrace(this + " Java vendor " + vendor);
            }
        } // End of Provider constructor

        public void sessionStarted(Object channel)
        {
            // A fresh token means the next sessionEnded call performs the full teardown again,
            // exactly once for this session.
            sessionEndToken = new Token();
        }

        /**
         * Each request in this class takes its number here, so requests sent from different
         * threads never share a number.
         */
        final int nextSequenceNumber()
        {
            return requestSequence.getSequenceNumber();
        }

        /**
         * Builds the same four-part CallHandle that addCall used as key; a call not in the map
         * gives null.
         */
        final Call findCall(int callManagerID, int callLegID, int lineID, int lineCallManagerID)
        {
            return callMap.get(new CallHandle(callManagerID,callLegID,lineID,lineCallManagerID));
        }

        /**
         * ThrowableHandler.check runs whatever the trace level; the stack trace is turned into a
         * string only when implementation tracing is on.
         */
        public final void logApplicationException(Throwable t)
        {
            ThrowableHandler.check(this.toString(),t,traceModule.ctiImplDebug);
            if (traceModule.ctiImplDebugTraceEnabled())
            {
                final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                final java.io.PrintWriter pw = new java.io.PrintWriter(baos);
                t.printStackTrace(pw);
                pw.close();
                traceModule.ctiImplDebugTrace(this + " caught " + t + "\n" + new String(baos.toByteArray()));
            }
        }

        // Message Handler receive Response and Event
        public void handleMessage(Object channel, Message msg)
        {
            // Any inbound message counts as sign of life for HeartbeatReceiveThread, heartbeats
            // and unknown messages included.
            if (heartbeatReceiveThread!=null)
            {
                heartbeatReceiveThread.incrementEventCount(); // Does not matter if event or response
            }
            // Responses bypass the event queue and go straight into responseTable, so a handler
            // running on EventThread, such as fetchParkDns, can wait for a response without
            // blocking its own delivery.
            if (msg instanceof Response)
            {
                if (traceModule.protocolDebugTraceEnabled())
                    traceModule.protocolDebugTrace(this + " received Response: " + msg);

                if (responseTable!=null)
                    responseTable.deliver( (Response) msg);
                else if (traceModule.protocolDebugTraceEnabled())
                { // no response table: just log it
                    traceModule.protocolDebugTrace(this + " received Response: Error ! can't handle  resoponse as responseTable is null ");
                }
            }
            else if (msg instanceof Event)
            {
                if (traceModule.protocolDebugTraceEnabled())
                    traceModule.protocolDebugTrace(this + " received Event: " + msg);

                // Events are handed to EventThread's queue, so their handlers run on that thread
                // rather than on the thread calling handleMessage.
                if (eventThread!=null)
                {
                    eventThread.sendMessage(msg);
                }
                else
                if (traceModule.protocolDebugTraceEnabled())
                { // no event thread: just log it
                    traceModule.protocolDebugTrace(this + " received Event: Error ! can't handle event because eventThread in null");
                }
            }
            else if (msg instanceof Heartbeat)
            {
                if (traceModule.protocolDebugTraceEnabled())
                    traceModule.protocolDebugTrace(this + " received server Heartbeat: " + msg);
            }
            else
            { // unknown
                if (traceModule.protocolDebugTraceEnabled())
                  traceModule.protocolDebugTrace(this + " received unknown message: " + msg);
            }
        }

        public void sessionEnded(Object channel)
        {
            // These resets and the pendingUnregisteredEvents clearing stay outside the Token test, so they run
            // even on a repeated end notice.
            connected=false;

            //-----------------
            // Connection was broken: clean up
            //-----------------
        	inService = false;
            pendingUnregisteredEvents.removeAllElements();
            // Only the first end notice per session fails waiting requests, stops the session
            // threads, closes the socket, raises the link-down alarm and wakes the retry thread.
            if (sessionEndToken.take()) // only once per started session
            {
                // Requests still waiting are failed before the threads and socket are closed.
                if (responseTable!=null)
                    responseTable.failAll();

                closeSession();
                traceModule.sendErrorAlarm(linkDownAlarmMnemonic,alarmParamName,applicationInfo);

                // Restart retrying
                if (providerRetryThread!=null)
                {
                    // providerRetryThread is null before Open has finished and after shutdown(),
                    // so in those cases a session end starts no reconnect.
                    providerRetryThread.startRetrying();
                }
            }
       }



	/**
	 * Returns the request's own sequence number for the caller to pass to receiveResponse. Any
	 * failure while registering or writing becomes OutOfServiceException carrying the exception
	 * text.
	 */
	final int sendRequest(Request r) throws CCNException{
		if (!closed && connected) {
			try {
				// The number is registered as expected before the write, so responseTable knows it
				// by the time a reply can arrive.
				responseTable.expectResponse(r.sequenceNumber);
				writeMessage(r);
			} catch( Exception e ){ 
				ThrowableHandler.check(this.toString(), e, traceModule.ctiImplDebug);
				throw new OutOfServiceException(e.toString());
			}
			return r.sequenceNumber;
		}else 
			throw new OutOfServiceException();
	}

	/**
	 * Fire-and-forget: the table is told to discard this number's response and nothing waits. Same
	 * closed and connected rule and the same exception mapping as sendRequest.
	 */
	final void postRequest(Request r) throws CCNException{
		if( closed || !connected )  throw new OutOfServiceException();
		try {
			responseTable.discardResponse(r.sequenceNumber);
			writeMessage(r);
		} catch( Exception e ){ 
			ThrowableHandler.check(this.toString(), e, traceModule.ctiImplDebug);
			throw new OutOfServiceException(e.toString());
		}
	}
			
	/**
	 * Every successful send, heartbeats included, resets secondsSinceLastSend, so
	 * HeartbeatSendThread only sends when nothing else went out. A write failure is traced and
	 * rethrown as a new IOException without message or cause.
	 */
	final void writeMessage(Message msg) throws IOException{
		if( traceModule.protocolDebugTraceEnabled() ) traceModule.protocolDebugTrace(this + " [" + Thread.currentThread().getName() + "] sending: " + msg);
		try{
		     messageOutputStream.write(msg);
		     messageOutputStream.flush();
		     secondsSinceLastSend = 0;
		} catch (IOException ex) {
		   if( traceModule.protocolDebugTraceEnabled() ) traceModule.protocolDebugTrace(this + " IOException : " + ex);
			throw new IOException();
		}
	}
	
	/**
	 * Uses ctiRequestTimeoutMillis; tryOpen passes the longer open timeout explicitly for its init
	 * and open requests.
	 */
	final Object receiveResponse(int sequenceNumber, Class classType) throws CCNException{
		return receiveResponse(sequenceNumber, classType, ctiRequestTimeoutMillis);
	}
	
	final Object receiveResponse(int sequenceNumber, Class classType, long timeout) throws CCNException{
		Response response = responseTable.waitForResponse( sequenceNumber, timeout );
		// A null response means the wait ran out; TimeoutException is thrown with the wait, class
		// and sequence number in the trace.
		if( response == null ){
			if (traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + " receiveResponse: timed out waiting " + timeout
									+ " milliseconds for " + classType.getName()
									+ " sequenceNumber= " + sequenceNumber);
			throw new TimeoutException();
		}
		if( response.getClass().equals(classType) == false ){
			if( response instanceof FailureResponse ){
				// Failure codes from -2147023175 to -2147023169, seven values, shut the provider
				// down before OutOfServiceException is thrown; shutdown() also drops the retry
				// thread, so no reconnect follows.
				if (response.result <= -2147023169 && 
						response.result >= -2147023175){
					shutdown();
					throw new OutOfServiceException(((FailureResponse) response).description);
				}
				else if( response.result == -1914896383 ){
					throw new OutOfServiceException();
				}else{
					throw new CCNException(response.result, ((FailureResponse) response).description);
				}
			} else {
				if (traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + 
									" receiveResponse: expected response of type " +
									classType.getName() +
									", got response " +
									response);
			}
		}
		// A response of the expected type still fails when its result is non-zero; for example
		// result 5 raises CCNException(5).
		if( (response.getClass().equals(classType) == true) && response.result != 0 ){
			throw new CCNException(response.result);
		}
		return response;
	}
	
	/**
	 * Each part is stopped in its own try and its field nulled in finally, so one failure neither
	 * skips the rest nor leaves a stale reference. Threads stop first, then the output stream,
	 * then the socket; the retry thread is left running so it can reconnect.
	 */
	private final void closeSession() {
		try{
			if( receiveThread != null ) receiveThread.shutdown();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, traceModule.ctiImplDebug);
		}finally{
			receiveThread = null;
		}
			
		try{
			if( eventThread != null ) eventThread.shutdown();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, traceModule.ctiImplDebug);
		}finally{
			eventThread = null;
		}

		try{
			if( heartbeatSendThread != null ) heartbeatSendThread.shutdown();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, traceModule.ctiImplDebug);
		}finally{
			heartbeatSendThread = null;
		}

		try{
			if( heartbeatReceiveThread != null ) heartbeatReceiveThread.shutdown();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, traceModule.ctiImplDebug);
		}finally{
			heartbeatReceiveThread = null;
		}
			
		try{
			if( deviceLineUpdateThread != null ) deviceLineUpdateThread.shutdown();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, traceModule.ctiImplDebug);
		}finally{
			deviceLineUpdateThread = null;
		}

		try{
			if( retryFetchThread != null ) retryFetchThread.shutdown();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, traceModule.ctiImplDebug);
		}finally{
			retryFetchThread = null;
		}
			
		try{
			if( messageOutputStream != null ) messageOutputStream.close();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, traceModule.ctiImplDebug);
		}finally{
			messageOutputStream = null;
		}
			
		try{
			if( socket != null ) socket.close();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, traceModule.ctiImplDebug);
		}finally{
			socket = null;
		}
	}
	
	/**
	 * Ends the provider until the next tryOpen: sets closed, stops and drops the retry thread,
	 * then closes the session. Runs at most once per shutdownToken.
	 */
	private final void shutdown() {
		if( shutdownToken.take() == false ) {
			return;
		}
		if( traceModule.miscDebugTraceEnabled() ) traceModule.miscDebugTrace(this + " shutting down.");
		closed = true;
		try{
			// The retry thread is stopped before the session is closed, so closing the session
			// cannot set off another reconnect.
			if( providerRetryThread != null ) providerRetryThread.shutdown();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, traceModule.ctiImplDebug);
		}finally{
			providerRetryThread = null;
		}
		closeSession();
		
		if( traceModule.miscDebugTraceEnabled() ) traceModule.miscDebugTrace(this + " finished shutting down.");
	}

	public String getCurrentServerName() {
	    return currentServerName;
	}
	
	/**
	 * Gets the server name.
	 * 
	 * @return the server name.
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Sets the server name.  The server list parameter may contain multiple element 
	 * separated by commas.  The spaces around the commas are optional.
	 * 
	 * <pre>
	 * myServer
	 * myServer:4000
	 * myServer1,myServer2
	 * myServer1 , myServer2
	 * myServer1 , myServer2:3456 , yetAnotherServer
	 * </pre>
	 * 
	 * @param serverList the server name, may contain multiple servers
	 */
	public void setServerName(String serverList) {
		// connectionState is reset to "<list>:UNCONNECTED" here as well.
		serverName = serverList;
		connectionState = serverList + ":UNCONNECTED";
		servers = this.parseServerList(serverList);
	}
	
	/**
	 * Splits on commas and trims each piece; e.g. "a , b:3456" gives {"a", "b:3456"}.
	 * StringTokenizer skips empty pieces between adjacent commas, so "a,,b" gives two entries and
	 * an empty string a zero-length array.
	 */
	private String[] parseServerList(String serverList) {
		VectorLight v = new VectorLight();
		StringTokenizer st = new StringTokenizer(serverList, ",");
		while (st.hasMoreTokens()) {
			v.addElement(st.nextToken().trim());
		}
		int len = v.size();
		String [] servers = new String[len];
		if (len > 0) {
			v.copyInto(servers);
		}
		return servers;
	}

	/**
	 * Returns the current server in the server list and advances to the next one,
	 * wrapping around at the end.  Returns <code>null</code> if the list is empty.
	 * 
	 * @return the server to use, or <code>null</code>.
	 */
	private String nextServer() {
		if( servers == null || 
			servers.length == 0) {
			return null;
		}
		// Steps back to the entry returned last, wrapping from 0 to the last index; e.g. with {A,
		// B, C} and serverIndex 1 (A was just returned) it moves to 0 and A comes back again.
		if (retrySameServer) {
			if (serverIndex ==0) {
				serverIndex = servers.length -1 ; /*goto the last element - retry immediate*/
			}else {
				serverIndex--;
			}
			retrySameServer =false;
		}
		String currentNode = servers[serverIndex];
		// With one server the index stays 0; otherwise it advances with wrap-around, e.g. index 2
		// of 3 becomes 0.
		if( servers.length > 1 ){
			serverIndex = (++serverIndex)%servers.length;
		}
		return  currentNode;
	}

	/**
	 * Gets the login name.
	 * 
	 * @return the login name.
	 */
	public String getLogin() {
		return loginName;
	}

	/**
	 * Sets the login.
	 * 
	 * @param login the login.
	 */
	public void setLogin(String login) {
		// providerID becomes idPrefix followed by the login, e.g. "P1-" and "user" give "P1-user";
		// Open later copies it into traceName.
		loginName = login;
		providerID = idPrefix + login;
	}

	/**
	 * Gets the password.
	 * 
	 * @return the password.
	 */
	public String getPassword() {
		return loginPassword;
	}
	
	/**
	 * Sets the password.
	 * 
	 * @param password the password.
	 */
	public void setPassword(String password) {
		// A null password keeps whatever was set before.
		if( password != null )
			loginPassword = password;
	}
	
	public String getAppInfo(){
		return applicationInfo;
	}
	
	public void setAppInfo(String appInfo) {
		if (applicationInfo == null) {
			if (traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this +" application did not set appinfo, creating default");
		}else {
			if (traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + " application supplied appinfo is " + appInfo);
		}
		
		// The new value is stored in every case, null included; tryOpen sends it in the init and
		// open requests and the alarms carry it.
		applicationInfo = appInfo;
	}
		
	public void setSSOTicket(String SSOTicket, int useSSO){
		// A null ticket leaves ticket and mode unchanged; otherwise useSSO becomes
		// authenticationMode, which picks the socket factory and the open request form. Only the
		// ticket's length is traced.
		if (SSOTicket != null) {
			try{
				ssoTicket = SSOTicket;
				authenticationMode = useSSO;

				if (traceModule.ctiImplDebugTraceEnabled()) {
					traceModule.ctiImplDebugTrace(this + " application set SSO ticket (" + SSOTicket.length() + " bytes)");
				}
			}catch(Exception e){
				if (traceModule.ctiImplDebugTraceEnabled()) {
					traceModule.ctiImplDebugTrace(this + " Exception in setPassword " + e);
					//Ignore exception - this is set only for SSO
				}
			}
		} else {
			if (traceModule.ctiImplDebugTraceEnabled()) {
				traceModule.ctiImplDebugTrace(this + " application did not set SSO ticket/cookie");
			}
		}
	}
	
	//
	// Certificates
	
	public void setClientCertificate(String clientCert)  {
		// Client and server certificates are read only by createSSLSocket, and only in
		// authentication modes 2 and 3.
		clientCertificate = clientCert;
	}
	
	public String getClientCertificate(){
		return clientCertificate;
	}
	
	public void setServerCertificate(String serverCert)  {
		serverCertificate = serverCert;
	}
	
	public String getServerCertificate() {
		return serverCertificate;
	}
	
	/**
	 * Opens the <code>Provider</code> object.
	 * 
	 * @param ev the object on which to dispatch provider events.
	 */
	public synchronized void Open(ICCNProviderEvents ev) throws CCNException {
		// From here on traces carry providerID, which includes the login.
		traceName = this.providerID;
		if( traceModule.ctiImplDebugTraceEnabled() ) {
			traceModule.ctiImplDebugTrace(this + " Opening server \"" + serverName + "\" login \"" + loginName + "\"");
			traceModule.ctiImplDebugTrace(this + " ProviderID = " + this.getProviderID());
		}
		// Fresh call, park DN and PUC maps for this Open; the device and line maps are only built
		// when the open-completed event arrives.
		providerListener = ev;
		callMap = new CallMap();
		parkDnMap = new Hashtable();
		devicePucMap = new Hashtable();
		int i = 0;
		// Each pass is one tryOpen attempt; i counts servers tried and only advances when the same
		// server is not being retried.
		while( i < servers.length ){
			try{
				this.tryOpen();
			}catch(CCNException oe){
				// The code decides whether the next server is tried, the same one again, or the
				// exception leaves Open.
				int hResult = oe.getHResult();
				// errors after which no further node is tried
				if( hResult == -1932787632 || hResult == -1932787616 || hResult == -1932787617 || hResult == -1932787618
						|| hResult == -1932787504 || hResult == -1932787503 || hResult == -1932787595
						|| hResult == -1932787628 || hResult == -1932787432 || hResult == -1932787431
						|| hResult == -1932787427 || hResult == -1932787426 || hResult == -1932787425
						|| hResult == -1932787387 || hResult == -1932787403 || hResult == -1932787400
						|| hResult == -1932787388 || hResult == -1932787390 ){
					throw oe;
				}
				if( hResult == -1932787495 || hResult == -1932787496 ){
					if (traceModule.miscDebugTraceEnabled()) traceModule.miscDebugTrace(this
						+" got exception with error"
						+ " CTIERR_CERTIFICATE_COMPROMISED or CTIERR_INVALID_CERTIFICATE_USED" +" CCNException = "+ oe);
					throw oe;
				}
				// The duplicate-certificate code does not count as a tried server: i stays where
				// it is and nextServer returns the same entry on the next pass.
				if( hResult == -1932787497 ){
					if (traceModule.miscDebugTraceEnabled()) traceModule.miscDebugTrace(this
						+" retry-opening at same node, got exception with error"  
						+ " CTIERR_DUPLICATE_CERTIFICATE_USED" +" CCNException = "+ oe);
					retrySameServer = true;
				}
				// On the last server any other error is thrown, except -1932787515: then i passes
				// the end, the loop stops and Open goes on to start the retry thread without
				// throwing. With two servers, A failing with another code (i becomes 1) and B with
				// -1932787515 (i becomes 2) make Open return normally.
				if( -1932787515 != hResult && i == servers.length-1 && !retrySameServer) throw oe;
				// retry the same node when requested, otherwise move on
				if( retrySameServer == false )
					i++;
				continue;
			}
			break;
		}
		// Cleared after the first server loop however it ended, so every later tryOpen takes the
		// reconnect path with updateCapabilities and reopenDevices.
		if( firstOpen ) {
			firstOpen = false;
		}
		
		// The retry thread starts idle and only acts after sessionEnded calls startRetrying.
		providerRetryThread = new ProviderRetryThread(this, providerRetryInterval, providerOpenRetryAttempts);
		providerRetryThread.start();
	}

	/**
	 * Connects to host at serverPort, which tryOpen sets just before. Modes 2 and 3 build the
	 * factory from the server and client certificates, other modes from the certificate path, CAPF
	 * server, login and instance ID. The factory's notes come back in sb and are traced; any
	 * failure while connecting or handshaking is traced, logged and rethrown as IOException with
	 * the original as cause.
	 */
	public final Socket createSSLSocket(String host)throws IOException{
		if( (authenticationMode == 2) ) {
			if( traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + "Provider.createSSLSocket: creating SSLSocket for SSO Cookie");
		}else if( (authenticationMode == 3) ) {
			if( traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + "Provider.createSSLSocket: creating SSLSocket for SSO Oauth Token");
		}else{
			if( traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + "Provider.createSSLSocket: creating SSLSocket with UserName="+ this.loginName + " InstanceID=" + this.instanceID +" CAPFServer=" + capfServer + " certificatePath="+ certificatePath);
		}
		SSLSocket sslSocket=null;
		SSLSocketFactory ssf = null; 
		StringBuffer sb = new StringBuffer();
		if ((authenticationMode == 2)||(authenticationMode == 3)) {
			ssf = JTAPISSLSocketFactory.getFactoryInstance(certStorePassphrase,sb, this.fipsCompliant,serverCertificate,clientCertificate);
	    }else{
			ssf = JTAPISSLSocketFactory.getFactoryInstance(certificatePath, certStorePassphrase, capfServer,this.loginName, instanceID, sb, this.fipsCompliant);
	    }
		if( traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + sb.toString());

		try {
			String[] supportedversions = new String[]{"TLSv1","TLSv1.1","TLSv1.2"};
			String[] supportedciphers = new String[]{"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384","TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256","TLS_RSA_WITH_AES_128_CBC_SHA"};
			// Created unconnected so that the connect below can take a timeout;
			// socketConnectTimeout is in seconds and 0 means no limit.
			sslSocket = (SSLSocket) ssf.createSocket();
			InetSocketAddress endpoint = new InetSocketAddress(host, serverPort); 
			if (this.socketConnectTimeout==0){
				sslSocket.connect(endpoint);
			}else {
				sslSocket.connect(endpoint,this.socketConnectTimeout*1000);
			}
			sslSocket.addHandshakeCompletedListener( new JTAPITLSHandshakeCompletedListener(traceModule));  
			// Protocols and cipher suites are limited to these fixed lists and client
			// authentication is required; the handshake is started explicitly, so handshake errors
			// surface here rather than on the first read or write.
			sslSocket.setEnabledProtocols(supportedversions);
			sslSocket.setEnabledCipherSuites(supportedciphers);
			sslSocket.setNeedClientAuth(true);
			sslSocket.startHandshake();
		}catch (Exception e) {
			traceModule.errorTrace(this + "provider.createSSLSocket: Caught exception while creating  socket"+e);
			this.logApplicationException(e);
			throw new IOException(e.getMessage(), e);
		}
		return sslSocket;		
	}	


    /**
     * One full connect-and-login attempt against the next server in the list. The order is fixed:
     * socket, event thread, response table, receive thread, output stream, then the init, open,
     * capabilities, park DN, pickup group and get-all-devices exchanges. It returns only with the
     * provider in service; otherwise it throws CCNException, and every failure except -1932787515
     * and keystore errors ends the session first.
     */
    public final synchronized void tryOpen() throws CCNException {
        try {
            // Fresh token, condition and closed flag, so an attempt after shutdown() or a failed
            // attempt starts from a clean state.
            shutdownToken = new Token();
            openCompleted = new Condition();
            closed = false;

            // Perform the DNS lookup and set the server address.
            currentServerName = nextServer();

            // "server:port" connects to that port, a plain "server" to the well-known one.
            int colon = currentServerName == null ? -1 : currentServerName.indexOf(':');
            // For example "srv:4000" gives host "srv" and port 4000, while "srv" with
            // securityEnabled gives 2749. A colon at index 0 is not taken as a separator, and a
            // non-numeric port throws NumberFormatException, which the catch below turns into
            // CCNException(-559038737).
            String host = colon > 0 ? currentServerName.substring(0, colon) : currentServerName;
            serverPort = colon > 0 ? Integer.parseInt(currentServerName.substring(colon + 1))
                    : securityEnabled ? WELL_KNONW_TLS_SERVER_PORT : WELL_KNOWN_SERVER_PORT;

            // The lookup runs for both paths, so an unknown host fails here with
            // UnknownHostException before any socket is made; only the plain path uses addr, the
            // TLS path passes host on.
            InetAddress addr = InetAddress.getByName(host);

            if (securityEnabled) {
                if (traceModule.ctiImplDebugTraceEnabled()) {
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" Trying to create TLS/SSL socket connection to ").append(currentServerName).toString());
                }
                socket = createSSLSocket(host);
            } else {
                if (traceModule.ctiImplDebugTraceEnabled()) {
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" Trying to create normal socket connection to ").append(currentServerName).toString());
                }

                // 0 keeps the default blocking connect. Otherwise socketConnectTimeout is a timeout in
                // seconds, e.g. 5 gives a 5000 ms connect timeout.
                if (socketConnectTimeout == 0) {
                    socket = new Socket(addr, serverPort);
                } else {
                    // connect with a timeout given in seconds
                    socket = new Socket();
                    InetSocketAddress socketAddr = new InetSocketAddress(addr, serverPort);
                    socket.connect(socketAddr, 1000 * socketConnectTimeout);
                }
            }

            // we don't want to wait
            socket.setTcpNoDelay(true);
            // For example "srv:4000(MyApp)"; the application info is printed as null when none was
            // set.
            connectionState = new StringBuffer().append(currentServerName).append("(").append(getAppInfo()).append(")").toString();

            connectState = 1;

            if (traceModule.ctiImplDebugTraceEnabled()) {
                traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append(" connected").toString());
            }
            // From now on traces name the server, e.g. "(P1-srv:4000)".
            traceName = idPrefix + currentServerName;

            // start the event delivery thread
            eventThread = new EventThread(this);
            // EventThread runs before the receive thread starts, so any event read off the socket
            // has a queue to go to; handleMessage only traces events that arrive while eventThread
            // is null.
            eventThread.start();

            // The response table must exist before receiveThread.start() below, because
            // handleMessage delivers responses into it as soon as they are read.
            responseTable = new ResponseTable(this, traceModule.ctiImplDebug);

            receiveThread = new ReceiveThread(new MessageInputStream(socket.getInputStream()), this, this);

            messageOutputStream = new MessageOutputStream(socket.getOutputStream());
            messageOutputStream.flush();

            // The receive thread starts only after the output stream exists and has been flushed.
            receiveThread.start();

            // Set only once both streams are ready; sendRequest below refuses to send until it is
            // true.
            connected = true;

            // Build a version string to send to the server
            Version version = new Version();
            // Version name and version text joined together, sent in both the init and the open
            // request.
            String messageVersion = version.getVersionName() + version.toString();

            // The init and open requests both wait up to providerOpenRequestTimeoutMillis. The
            // capabilities request uses ctiRequestTimeoutMillis instead.
            ProviderInitResponse initResponse = (ProviderInitResponse) receiveResponse(sendRequest(new ProviderInitRequest(
                    nextSequenceNumber(), currentServerName, messageVersion, applicationInfo, "CiscoJTAPI")),
                    ProviderInitResponse.class,
                    providerOpenRequestTimeoutMillis);

            // Mode 3 handles the certificate and nonce from the init response through
            // encryptSSOOauthToken, and every other mode through encryptPassword.
            if (authenticationMode == 3) {
                // In both branches encryptedKeyAndNonce is rebuilt from this server's certificate
                // and nonce; if the secret is null or encryption fails, the fields keep values
                // from an earlier attempt.
                encryptSSOOauthToken(initResponse.certificate, fipsCompliant, initResponse.nonce);
            } else {
                encryptPassword(initResponse.certificate, fipsCompliant, initResponse.nonce);
            }

            ProviderOpenResponse openResponse = null;
            if (ssoTicket != null) {
                // When ssoTicket is set, mode 2 is allowed only over the TLS connection.
                // Otherwise the open fails with -1932787400 before any open request is sent.
                if ((authenticationMode == 2) && !securityEnabled) {
                    throw (new CCNException(-1932787400));
                }
                // This form sends an empty login name and no password; the ticket and
                // authenticationMode take their place.
                openResponse = (ProviderOpenResponse) receiveResponse(sendRequest(new ProviderOpenRequest(nextSequenceNumber(), currentServerName,
                        messageVersion, "", null, createEventFilter(), applicationInfo, desiredServerHeartbeatInterval, 0, cmAssignedApplicationID,
                        "CiscoJTAPI", applicationPriority, ssoTicket, authenticationMode, clear, encryptedKeyAndNonce,
                        encryptedOAuthToken)),
                        ProviderOpenResponse.class, providerOpenRequestTimeoutMillis);
            } else {
                // Without ssoTicket, mode 3 sends an empty name and null bytes. Other modes send
                // loginName and encryptedPassword with mode 0.
                if (authenticationMode == 3) {
                    openResponse = (ProviderOpenResponse) receiveResponse(sendRequest(new ProviderOpenRequest(nextSequenceNumber(), currentServerName,
                            messageVersion, "", null, createEventFilter(), applicationInfo, desiredServerHeartbeatInterval, 0, cmAssignedApplicationID,
                            "CiscoJTAPI", applicationPriority, null, authenticationMode, clear, encryptedKeyAndNonce,
                            encryptedOAuthToken)),
                            ProviderOpenResponse.class, providerOpenRequestTimeoutMillis);

                } else {
                    // The password form sends mode 0 whatever authenticationMode holds, and no
                    // ticket.
                    openResponse = (ProviderOpenResponse) receiveResponse(sendRequest(new ProviderOpenRequest(nextSequenceNumber(), currentServerName,
                            messageVersion, loginName, encryptedPassword, createEventFilter(), applicationInfo, desiredServerHeartbeatInterval,
                            0, cmAssignedApplicationID, "CiscoJTAPI", applicationPriority, null, 0, clear, encryptedKeyAndNonce,
                            encryptedOAuthToken)),
                            ProviderOpenResponse.class, providerOpenRequestTimeoutMillis);
                }
            }

            // Same lock as the ProviderOpenCompletedEvent handler, so the test below sees either
            // no event yet or the stored event with its reason. Heartbeat and update threads thus
            // start for a pending or successful open, and not for one already known to have
            // failed.
            synchronized (openCompletedLock) {
                //
                //  Start the heartbeat threads unless the open-completed event
                //  has already arrived with a failure.
                //
                if (!openCompleted.test() || (openCompleted.test() && (openCompletedEvent.reason == 0))) {
                    //
                    //  Get server heartbeat time...
                    //
                    serverHeartbeatInterval = openResponse.serverHeartbeat;
                    if (traceModule.ctiImplDebugTraceEnabled()) {
                        traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                                .append(" Server response: will send server heartbeat every ").append(serverHeartbeatInterval)
                                .append(" seconds").toString());
                    }

                    //
                    //  And our (the client's) heartbeat time...
                    //
                    clientHeartbeatInterval = openResponse.clientHeartbeat;
                    if (traceModule.ctiImplDebugTraceEnabled()) {
                        traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                                .append(" Server response: expecting client heartbeat every ").append(clientHeartbeatInterval)
                                .append(" seconds").toString());
                    }
                    // Provider ID and the server's FIPS answer are only stored on this branch,
                    // together with the heartbeat intervals.
                    ctiProviderID = openResponse.providerId;
                    serverFIPSCompliant = openResponse.fipsCompliant;

                    //
                    //  Start the heartbeat threads.
                    //
                    heartbeatSendThread = new HeartbeatSendThread(this, clientHeartbeatInterval);
                    heartbeatSendThread.start();

                    heartbeatReceiveThread = new HeartbeatReceiveThread(this, serverHeartbeatInterval);
                    heartbeatReceiveThread.start();
                    //
                    //  Start the device line update thread.
                    //
                    deviceLineUpdateThread = new DeviceLineUpdateThread(this);
                    // DeviceLineUpdateThread has to be running before device events are handled,
                    // since queueDeviceUnregistered hands its work to this thread.
                    deviceLineUpdateThread.start();
                }
            }

            //
            //  Wait for the event from the provider indicating open success or failure.
            //
            if (!openCompleted.waitTrue(providerOpenRequestTimeoutMillis)) {
                // A timeout reports -1932787711; the catch below then ends the session before
                // rethrowing.
                throw (new CCNException(-1932787711,
                        "Timed Out while waiting for ProverOpenCompletedEvent"));
            }

            // A non-zero reason in the event is the server's refusal and becomes the exception
            // code, with the server's description.
            if (openCompletedEvent.reason != 0) {
                throw new CCNException(openCompletedEvent.reason, openCompletedEvent.failureDescription);
            }

            callManagerVersion = openCompletedEvent.providerInfoString;

            //  Use the login user name returned by the server, if any.
            if (openCompletedEvent.loginUserName != null && openCompletedEvent.loginUserName.unicodedisplayName != null
                    && openCompletedEvent.loginUserName.unicodedisplayName.length() > 0) {
                loginName = openCompletedEvent.loginUserName.unicodedisplayName;
            }
            // The link-up alarm fires here, before capabilities and devices are loaded, so a later
            // failure in this attempt still follows it with a link-down alarm from sessionEnded.
            traceModule.sendInfoAlarm(linkUpAlarmMnemonic, alarmParamName, applicationInfo);

            if (traceModule.ctiImplDebugTraceEnabled()) {
                traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                        .append(" connected to CTIManager version ").append(openCompletedEvent.providerInfoString).toString());
            }

            //
            //  Send a get-capabilities request to the server.
            //
            capabilitiesInfo = ((ProviderGetCapabilitiesResponse) receiveResponse(
                    sendRequest(new ProviderGetCapabilitiesRequest(nextSequenceNumber())),
                    ProviderGetCapabilitiesResponse.class, ctiRequestTimeoutMillis)).providerCapabilitiesInfo;

            // The mask stays 0 unless firstOpen is false. So with firstOpen true, the 0x40
            // test below always passes and the 0x10 test is never reached.
            int providerCapabilityMask = 0x0;
            // On a reconnect the new capabilities are compared with the cache; the returned change
            // bits gate the park DN fetch and the super-provider cleanup below.
            if (firstOpen == false) {
                providerCapabilityMask = updateCapabilities();
            } else {
                //
                //  Cache the capabilities reported by the server.
                //
                controlAnyDeviceAllowed = capabilitiesInfo.controlAnyDevice;
                // On the first open the park DN privilege comes from the open-completed event;
                // updateCapabilities later reads it from the capabilities instead.
                monitorParkDNsAllowed = openCompletedEvent.bMonitorCallParkDNs;
                modifyCallingPartyAllowed = capabilitiesInfo.modifyCallingParty;
                recordingAllowed = capabilitiesInfo.allowCallRecording;
                monitoringAllowed = capabilitiesInfo.allowCallMonitoring;
                ipv6Supported = capabilitiesInfo.canSupportIPv6;
                autoPickupAllowed = capabilitiesInfo.canAutoPickup;
                capabilityMask = capabilitiesInfo.providerCapabilityMask;

                if (traceModule.ctiImplDebugTraceEnabled()) {
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" CanControlAnyDevice: can control any device = ").append(controlAnyDeviceAllowed).toString());
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" MonitorParkDN:  can Park = ").append(monitorParkDNsAllowed).toString());
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" CallingPartyModification: can Modify CgPn = ").append(modifyCallingPartyAllowed).toString());
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append(" CanRecord = ").append(recordingAllowed).toString());
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append(" CanMonitor= ").append(monitoringAllowed).toString());
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append(" CanSupportIPv6 = ").append(ipv6Supported)
                            .toString());
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" CanSupportConnectedTransferConference = ")
                            .append(canSupportConnectedTransferConference()).toString());
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                            .append(" CanObserveTerminalsWithRollOverMode = ")
                            .append(canObserveTerminalsWithRollOverMode()).toString());
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append(" CanAutoPickup = ").append(autoPickupAllowed)
                            .toString());
                }
            }

            // fetchParkDns() runs only when park-DN monitoring was reported and bit 0x40 of the
            // mask is clear.
            if ((monitorParkDNsAllowed == true) && ((providerCapabilityMask & 0x40) == 0)) {
                // Bit 0x40 is the park DN change bit from updateCapabilities, which has already
                // fetched or closed park DNs for that change, so they are not fetched twice.
                fetchParkDns();
            }

            //
            //  Pass on the line listener, if one was set.
            //
            if (parkDnListener != null) {
                // Park DN lines from the fetch above are reopened with the listener the
                // application gave earlier.
                OpenParkDns(parkDnListener);
            }

            //
            //  Re-register the pickup groups.
            //
            if ((pickupGroups != null) && !pickupGroups.isEmpty()) {
                // registerPickupAlert sends a request per group and waits for it; a failure leaves
                // this loop and fails the open through the catch below.
                for (Enumeration ev = pickupGroups.elements(); ev.hasMoreElements();) {
                    CCNPickupGroup pickupGroup = (CCNPickupGroup) ev.nextElement();
                    registerPickupAlert(pickupGroup.pickupGroupNumber, pickupGroup.pickupGroupPartition);
                }
            }
            //
            //  Handle any events stored during the open handshake
            for (Enumeration en = pendingUnregisteredEvents.elements(); en.hasMoreElements();) {
                // Each stored event goes through handleProviderEvent again; its device may still
                // be unknown, in which case storeUnregisteredEvent finds it already listed and the
                // clearing below drops it.
                ProviderEvent next = (ProviderEvent) en.nextElement();
                traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append("handling stored Reg and UnReg event ")
                        .toString());
                handleProviderEvent(next);
            }
            pendingUnregisteredEvents.removeAllElements();

            //  Request all devices and lines and wait for them
            //
            if (providerRetry) {
                // Only a retrying open records the reported names, for refreshDeviceMap.
                reportedDeviceNames = new VectorLight();
            }

            // Created before the request goes out, because the completion handler calls set on it
            // when the event for allDevicesRequestID arrives.
            allDevicesReceived = new Condition();

            try {
                // Kept so the completion handler can match its event to this request and ignore
                // others.
                allDevicesRequestID = nextSequenceNumber();

                receiveResponse(sendRequest(new ProviderGetAllDevicesAndLinesRequest(allDevicesRequestID)),
                        ProviderGetAllDevicesAndLinesResponse.class);
            } catch (CCNException e) {
                if (traceModule.ctiImplDebugTraceEnabled()) {
                    traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append("Error encountered: ").append(e.getHResult())
                            .toString());
                }
                // A refusal ends the open with the server's error; after a late answer the
                // devices are still waited for below.
                if (!(e instanceof TimeoutException))
                    throw e;
            }
            if (allDevicesReceived != null) {
                // Devices arrive as events handled on EventThread while this thread waits up to
                // the open timeout for the completion.
                allDevicesReceived.waitTrue(providerOpenRequestTimeoutMillis);
            }

            // Without the completion event the open fails with -1932787711.
            if (!allDevicesReceived.test()) {
                traceModule.ctiImplDebugTrace("Timeout waiting for ProviderGetAllDevicesAndLinesCompletedEvent!");

                throw (new CCNException(-1932787711,
                        "Timed Out while waiting for ProviderGetAllDevicesAndLinesCompletedEvent"));
            }

            // A completion with a non-zero result fails the open, with that result as code.
            if (allDevicesCompletedEvent.result != 0) {
                traceModule.ctiImplDebugTrace("ProviderGetAllDevicesAndLinesCompletedEvent received with error! : " + allDevicesCompletedEvent.result);
                throw (new CCNException(allDevicesCompletedEvent.result,
                        "ProviderGetAllDevicesAndLinesCompletedEvent received with error!"));
            }

            //  Handle any devices that failed to get an inservice or OOS event as a result of the ProviderGetAllDevicesAndLines command
            if (traceModule.ctiImplDebugTraceEnabled()) {
                traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append("Handling ").append(failedDevices.size())
                        .append(" failed devices ... ").toString());
            }
            if (failedDevices.size() > 0) {
                ProviderGetSingleDeviceAndLinesResponse deviceResponse = null;
                String deviceName = null;

                // Each failed device is requested once more; one that fails again sets
                // deviceFailedTwice. The counter, set back to 1 after a successful open, counts the
                // opens that request them, at most two.
                String[] failed = new String[failedDevices.size()];
                failedDevices.copyInto(failed);
                for (int i = 0; (i < failed.length) && (failedDeviceFetchRound <= maxFailedDeviceFetchRounds); i++) {
                    deviceName = failed[i];

                    try {
                        // The response is not read further; an error is only traced, so the
                        // remaining failed devices are still requested.
                        deviceResponse = (ProviderGetSingleDeviceAndLinesResponse) receiveResponse(
                                sendRequest(new ProviderGetSingleDeviceAndLinesRequest(nextSequenceNumber(), deviceName)),
                                ProviderGetSingleDeviceAndLinesResponse.class);

                    } catch (CCNException e) {
                        int hr = e.getHResult();

                        if (traceModule.ctiImplDebugTraceEnabled()) {
                            traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(deviceName).append(" with error: ").append(hr).toString());
                        }
                    }
                }
                failedDeviceFetchRound++;
            }

            // Success needs a set condition, a zero result, a reply whose requestId matches the id
            // sent above, and deviceFailedTwice false. Anything else clears failedDevices and throws
            // -1932787711.
            if (allDevicesReceived.test() && (allDevicesCompletedEvent.result == 0) && (allDevicesCompletedEvent.requestId == allDevicesRequestID)
                    && (deviceFailedTwice == false)) {
                // From now on a failed DeviceLineInfoEvent starts a fetch retry instead of being
                // collected.
                collectFailedDevices = false;

                //  Refresh the device map with the updates collected while opening
                if (providerRetry && (reportedDeviceNames.size() > 0)) {
                    // Devices the server no longer reports are dropped only after a retrying open,
                    // using the names gathered during it.
                    refreshDeviceMap();
                    reportedDeviceNames.removeAllElements();
                    reportedDeviceNames = null;
                }

                providerRetry = false;
                failedDeviceFetchRound = 1;
                // inService and ProviderInService come before reopenDevices, so devices are
                // reopened on a provider that already reports being in service.
                inService = true;

                providerListener.ProviderInService();
                if (failedDevices.size() > 0) {
                    failedDevices.removeAllElements();
                }

                if (firstOpen == false) {
                    if (controlAnyDeviceAllowed == false) {
                        // Bit 0x10 of the change bits means the control-any-device privilege
                        // changed; having lost it, dynamically created devices lose their dynamic
                        // flag before reopenDevices runs, so they are not acquired again.
                        if ((providerCapabilityMask & 0x10) != 0) {
                            handleSuperProviderRemoval();
                        }
                    }

                    reopenDevices();
                }
                return;
            } else {
                if (failedDevices.size() > 0) {
                    failedDevices.removeAllElements();
                }
                throw (new CCNException(-1932787711, "Error in retrieving device and line info"));
            }
        } catch (Exception e) {
            // ThrowableHandler.check sees every failure first, whatever branch follows.
            ThrowableHandler.check(toString(), e, traceModule.ctiImplDebug);
            if (e instanceof CCNException) {
                // -1932787515 is rethrown as a fresh exception without ending the session here;
                // Open does not treat it as final for the last server either.
                if (((CCNException) e).getHResult() == -1932787515) {
                    if (traceModule.ctiImplDebugTraceEnabled()) {
                        traceModule.ctiImplDebugTrace(new StringBuffer().append(this)
                                .append(" Provider.tryOpen () Failure ").append(e.toString()).toString());
                    }
                    throw new CCNException(-1932787515);
                } else {
                    // end the session before rethrowing
                    sessionEnded(this);
                    throw (CCNException) e;
                }
            } else if ("Invalid keystore format".equals(e.getMessage()) || "Error decoding PKCS 12 input.".equals(e.getMessage())) {
                // Keystore format failures get a message about the FIPS mode and, like
                // -1932787515, skip sessionEnded.
                throw new CCNException(-559038737, "Invalid keystore format. Please ensure the FIPS mode being used to open the provider is the same as was used to download the certificates.");
            } else {
                sessionEnded(this);
                // Any other exception, such as an IOException while connecting, ends the session
                // and is reported as -559038737 with its message.
                throw (new CCNException(-559038737, e.getMessage()));
            }
        }
    }


    // Compares the capabilities just received with the cached ones, updates the cache and
    // returns a bit mask of the privileges that changed.
    private int updateCapabilities() {
        changedPrivileges = 0;
        changedCapabilityMask = 0;
        // Change bits: 16 control any device, 32 modify calling party, 64 monitor park DN, 128
        // recording, 256 monitoring, 512 IPv6, 1024 auto pickup. For example, a change in
        // recording alone returns 128.
        changedPrivileges |= capabilitiesInfo.controlAnyDevice != controlAnyDeviceAllowed ? 16 : 0;
        changedPrivileges |= capabilitiesInfo.modifyCallingParty != modifyCallingPartyAllowed ? 32 : 0;
        changedPrivileges |= capabilitiesInfo.monitorParkDN != monitorParkDNsAllowed ? 64 : 0;
        changedPrivileges |= capabilitiesInfo.allowCallRecording != recordingAllowed ? 128 : 0;
        changedPrivileges |= capabilitiesInfo.allowCallMonitoring != monitoringAllowed ? 256 : 0;
        changedPrivileges |= capabilitiesInfo.canSupportIPv6 != ipv6Supported ? 512 : 0;
        changedPrivileges |= capabilitiesInfo.canAutoPickup != autoPickupAllowed ? 1024 : 0;
        // The flipped bits, e.g. old 0b01 and new 0b11 give 0b10. XOR with the new mask gives back
        // the old one, which the device control checks use to compare before and after.
        changedCapabilityMask = capabilitiesInfo.providerCapabilityMask ^ capabilityMask;

        // The cache and the callback are only touched when something changed; the
        // ProviderCapability carries the change masks and the new values.
        if(changedPrivileges != 0 || changedCapabilityMask != 0) {
            controlAnyDeviceAllowed = capabilitiesInfo.controlAnyDevice;
            modifyCallingPartyAllowed = capabilitiesInfo.modifyCallingParty;
            monitorParkDNsAllowed = capabilitiesInfo.monitorParkDN;
            recordingAllowed = capabilitiesInfo.allowCallRecording;
            monitoringAllowed = capabilitiesInfo.allowCallMonitoring;
            ipv6Supported = capabilitiesInfo.canSupportIPv6;
            autoPickupAllowed = capabilitiesInfo.canAutoPickup;
            capabilityMask = capabilitiesInfo.providerCapabilityMask;
            fireProviderCapabilityChangedToApp(new ProviderCapability(changedPrivileges,
                                                                      controlAnyDeviceAllowed,
                                                                      monitorParkDNsAllowed,
                                                                      modifyCallingPartyAllowed,
                                                                      recordingAllowed,
                                                                      monitoringAllowed,
                                                                      ipv6Supported,
                                                                      changedCapabilityMask,
                                                                      capabilityMask,
                                                                      autoPickupAllowed));
        }

        if(traceModule.protocolDebugTraceEnabled()) {
            traceModule.protocolDebugTrace(this + " SuperproviderPriviledge: can control any device = " +
                                 controlAnyDeviceAllowed);
            traceModule.protocolDebugTrace(this + " MonitorParkDN:  can Park = " + monitorParkDNsAllowed);
            traceModule.protocolDebugTrace(this + " CallingPartyModification: can Modify CgPn = " + modifyCallingPartyAllowed);
            traceModule.protocolDebugTrace(this + " CanRecord = " + recordingAllowed);
            traceModule.protocolDebugTrace(this + " CanMonitor= " + monitoringAllowed);
            traceModule.protocolDebugTrace(this + " CanSupportIPv6= " + ipv6Supported);
            traceModule.protocolDebugTrace(this + " CanSupportConnectedTransferConference= " +
                                 canSupportConnectedTransferConference());
            traceModule.protocolDebugTrace(this + " CanObserveTerminalsWithRollOverMode= " +
                                 canObserveTerminalsWithRollOverMode());
            traceModule.protocolDebugTrace(this + " CanAutoPickup= " + autoPickupAllowed);
        }

        if((changedPrivileges & 16) != 0) {
            if(traceModule.protocolDebugTraceEnabled())
                traceModule.protocolDebugTrace(this + "  : Can control any device privilege Changed");
        }

        if((changedPrivileges & 32) != 0) {
            if(traceModule.protocolDebugTraceEnabled())
                traceModule.protocolDebugTrace(this + " Calling Party Modification priviledge Changed");
        }

        if((changedPrivileges & 64) != 0) {
            if(traceModule.protocolDebugTraceEnabled())
                traceModule.protocolDebugTrace(this + " Monitor Park DN priviledge Changed");

            // A lost park DN privilege closes the park DN lines; a gained one fetches them, with
            // errors only traced.
            if(!monitorParkDNsAllowed)
                CloseParkDns();
            else
                try {
                    fetchParkDns();
                } catch(Exception exception) {
                    if(traceModule.protocolDebugTraceEnabled())
                        traceModule.protocolDebugTrace(this + " Received ProviderUserChangeNotifyEvent :  caught Exception while creating parkDN" + exception);
                }
        }

        if((changedPrivileges & 128) != 0 &&
           traceModule.protocolDebugTraceEnabled())
            traceModule.protocolDebugTrace(this + " Recording priviledge Changed");

        if((changedPrivileges & 256) != 0 &&
           traceModule.protocolDebugTraceEnabled())
            traceModule.protocolDebugTrace(this + " Monitoring priviledge Changed");

        if((changedPrivileges & 512) != 0 &&
           traceModule.protocolDebugTraceEnabled())
            traceModule.protocolDebugTrace(this + " IPv6 Support priviledge Changed");

        return changedPrivileges;
    }

    public boolean canControlAnyDevice() {
        return controlAnyDeviceAllowed;
    }

    public boolean canMonitorParkDNs() {
        return monitorParkDNsAllowed;
    }

    public boolean canModifyCallingParty() {
        return modifyCallingPartyAllowed;
    }

    public boolean canRecord() {
        return recordingAllowed;
    }

    public boolean canMonitor() {
        return monitoringAllowed;
    }

    public boolean canSupportIPv6() {
        return ipv6Supported;
    }

    public final int getProviderCapabilityBitmask() {
        return capabilityMask;
    }

    /**
     * Bit 1 of the cached capability mask.
     */
    public boolean canSupportConnectedTransferConference() {
        return (capabilityMask & 1) != 0;
    }

    /**
     * Bit 2 of the cached capability mask.
     */
    public boolean canObserveTerminalsWithRollOverMode() {
        return (capabilityMask & 2) != 0;
    }

    public boolean canAutoPickup() {
        return autoPickupAllowed;
    }

    /**
     * A null observer is only traced and changes nothing.
     */
    public void OpenParkDns(ICCNLineEvents observer) {
        if(observer != null) {
            Enumeration enumeration = null;
            int count = 0;
            // The observer is remembered first, so later park DN refetches reopen with it even if
            // the enumeration below fails.
            parkDnListener = observer;
            try {
                enumeration = EnumerateParkDns();
            } catch(Exception exception) {
                if(traceModule.miscDebugTraceEnabled())
                    traceModule.miscDebugTrace(this +
                                     "Exception to enumerateParkDns in OpenParkDns" +
                                     exception);
            }
            if(enumeration != null) {
                // Open failures are traced per line and do not stop the loop; count covers every
                // key enumerated, including lines whose Open failed.
                for(; enumeration.hasMoreElements(); count++) {
                    ICCNLine parkDnLine;
                    if((parkDnLine =
                        (ICCNLine)enumeration.nextElement()) != null) {
                        try {
                            parkDnLine.Open(observer);
                        } catch(Exception exception) {
                            if(traceModule.miscDebugTraceEnabled())
                                traceModule.miscDebugTrace(this +
                                                 " Exception when opening ParkDN " +
                                                 parkDnLine.getName() +
                                                 ":" +
                                                 parkDnLine.getPartition() +
                                                 " " +
                                                 exception);
                        }
                        if(traceModule.miscDebugTraceEnabled())
                            traceModule.miscDebugTrace(this +
                                             "Opened Park DN " +
                                             parkDnLine.getName() +
                                             ":" +
                                             parkDnLine.getPartition());
                    }
                }

            }
            if(traceModule.miscDebugTraceEnabled())
                traceModule.miscDebugTrace(this + " Park Dn Opened = " + count);
        } else if(traceModule.miscDebugTraceEnabled())
            traceModule.miscDebugTrace(this +
                             " Ignoring OpenParkDns because of null observer");
    }

    public void CloseParkDns() {
        // Cleared first, so later refetches no longer reopen the lines. The lines stay in
        // parkDnMap; only their Close is called, and failures are traced.
        parkDnListener = null;
        Enumeration enumeration = null;
        try {
            enumeration = EnumerateParkDns();
        } catch(Exception exception) {
            if(traceModule.miscDebugTraceEnabled())
                traceModule.miscDebugTrace(this +
                                 "Exception to enumerateParkDns in CloseParkDns " +
                                 exception);
        }
        if(enumeration != null) {
            ICCNLine parkDnLine;
            while(enumeration.hasMoreElements())
                if((parkDnLine = (ICCNLine)enumeration.nextElement()) != null) {
                    try {
                        parkDnLine.Close();
                    } catch(Exception exception) {
                        if(traceModule.miscDebugTraceEnabled())
                            traceModule.miscDebugTrace(this +
                                             " Exception when closing ParkDN " +
                                             exception +
                                             parkDnLine.getName() +
                                             ":" +
                                             parkDnLine.getPartition());
                    }
                    if(traceModule.miscDebugTraceEnabled())
                        traceModule.miscDebugTrace(this +
                                         " Park Dn Closed = " +
                                         parkDnLine.getName() +
                                         ":" +
                                         parkDnLine.getPartition());
                }

        }
    }

    /**
     * Throws OutOfServiceException before Open has created parkDnMap; the keys handed out are the
     * Line objects built by fetchParkDns.
     */
    public Enumeration EnumerateParkDns() throws CCNException {
        if(parkDnMap == null)
            throw new OutOfServiceException();
        else
            return parkDnMap.keys();
    }

    // Fetches the monitored park DNs from the server in batches and creates a line for each of them.
    private void fetchParkDns() throws CCNException {
        Hashtable parkDns = new Hashtable();
        // Emptied before any request, so a failure further down leaves the map empty.
        parkDnMap.clear();
        // The info request returns an enumeration handle; fetches of up to 100 entries follow
        // until the server reports no more, and the handle is closed in finally even when a fetch
        // fails.
        ProviderGetMonitorDNInfoRequest infoRequest = new ProviderGetMonitorDNInfoRequest(nextSequenceNumber(),
                                                                                            0);
        ProviderGetMonitorDNInfoResponse infoResponse =
            (ProviderGetMonitorDNInfoResponse)receiveResponse(sendRequest(infoRequest),
                                                ProviderGetMonitorDNInfoResponse.class);
        boolean more = true;
        try {
            while(more) {
                GetMonitorDNFetchRequest fetchRequest =
                    new GetMonitorDNFetchRequest(nextSequenceNumber(),
                                                 infoResponse.monitorDNenumerationHandle,
                                                 100);
                GetMonitorDNFetchResponse fetchResponse =
                    (GetMonitorDNFetchResponse)receiveResponse(sendRequest(fetchRequest),
                                                 GetMonitorDNFetchResponse.class);
                more = fetchResponse.more;
                if(fetchResponse.dninfo != null) {
                    if(traceModule.miscDebugTraceEnabled()) {
                        traceModule.miscDebugTrace(this +
                                         " creating Park DNs =" +
                                         fetchResponse.dninfo.length);
                        for(int j = 0; j < fetchResponse.dninfo.length; j++)
                            traceModule.miscDebugTrace(this + "ParkDn =" + fetchResponse.dninfo[j].name);

                    }
                    for(int i = 0; i < fetchResponse.dninfo.length;
                        i++) {
                        DNInfo dninfo = fetchResponse.dninfo[i];
                        parkDns.put(new PartitionDN(dninfo.name,
                                                      dninfo.partition),
                                      dninfo);
                    }
                } else if(traceModule.miscDebugTraceEnabled())
                    traceModule.miscDebugTrace(this + " No Park DNs Created");
            }
        } finally {
            GetMonitorDNCloseRequest closeRequest =
                new GetMonitorDNCloseRequest(nextSequenceNumber(),
                                             infoResponse.monitorDNenumerationHandle);
            receiveResponse(sendRequest(closeRequest), GetMonitorDNCloseResponse.class);
        }
        Enumeration enumeration = parkDns.keys();
        // All park DN lines hang off one placeholder Device named "CtiParkDevice" with type 0,
        // which is not put into deviceMap.
        Device device =
            new Device(this, "CtiParkDevice", 0, false, false);

        while(enumeration.hasMoreElements()) {
            PartitionDN partitiondn = (PartitionDN)enumeration.nextElement();
            String dn = partitiondn.getDN();
            String partition = partitiondn.getPartition();
            Line line = new Line(this, device, dn, partition, false, true);
            // Each line is stored only in parkDnMap by this method.
            parkDnMap.put(line, partitiondn);
        }
    }

    /**
     * Drops devices a retrying open did not report, ignoring case, unless they were created
     * dynamically. With map {A, B, C} and reported {"a", "b"}, C is dropped and the trace shows
     * previous=3 current=2 removed=1.
     */
    public final void refreshDeviceMap() {
        VectorLight staleDevices = new VectorLight();
        int previousCount = deviceMap.size();
        int currentCount = reportedDeviceNames.size();
        // Candidates are gathered from a copy first, so deviceMap is not changed while it is
        // walked.
        VectorLight devices = new VectorLight(deviceMap.elements());

        while(devices.size() > 0) {
            Device device = (Device)devices.firstElement();
            if(!reportedDeviceNames.containsIgnoreCase(device.getName()) &&
               !device.isCreatedDynamically())
                staleDevices.addElement(device);
            devices.removeElement(device);
        }

        int removedCount = staleDevices.size();
        Enumeration enumeration = staleDevices.elements();

        while(enumeration.hasMoreElements()) {
            Device staleDevice = (Device)enumeration.nextElement();
            // A device still marked controlled (flag bit 1) is released before its flag is
            // cleared.
            if((staleDevice.getDeviceControlFlag() & 1) == 1)
                staleDevice.setControlled(false);
            // The control flag is cleared before the dropDevice call, so that call always
            // receives 0 as the flag.
            staleDevice.setDeviceControlFlag(0);
            staleDevice.updateLines(null, false);
            dropDevice(staleDevice.getName(), true,
                        staleDevice.getDeviceControlFlag(), 0);
        }

        if(traceModule.ctiDebugTraceEnabled())
            traceModule.ctiDebugTrace(this + " updating device map: previous=" +
                            previousCount + " current=" + currentCount + " removed=" + removedCount);

    }

    /**
     * A known device only gets its lines updated. A new one is built from deviceInfo, stored and
     * announced through DeviceAdded with eventId; if the Device constructor throws, the device is
     * left out and null is returned.
     */
    private Device findOrCreateDevice(DeviceInfo deviceInfo, LineInfo[] lineInfos,
                                       boolean isNewDevice,
                                       int deviceControlFlag,
                                       int eventId, boolean isAdd) throws Exception
    {
        Device device =
            deviceMap.get(deviceInfo.name);
        if(device == null) {
            try {
                boolean allowsRegistration = false;
                // Device types 72, 73 and 503 are created as allowing registration.
                if(deviceInfo.type == 72 ||
                   deviceInfo.type == 73 || deviceInfo.type == 503)
                    allowsRegistration = true;

                device =
                        new Device(this,
                                   deviceInfo.name,
                                   deviceInfo.type,
                                   allowsRegistration,
                                   cmAssignedApplicationID,
                                   deviceInfo.locale,
                                   deviceInfo.isRestricted,
                                   deviceInfo.protocol,
                                   deviceInfo.altScript,
                                   deviceInfo.dndOption,
                                   deviceInfo.roleOverMode,
                                   deviceInfo.ipAddressingMode,
                                   deviceInfo.supportsFeature,
                                   deviceInfo.isVisitingDevice,
                                   deviceControlFlag,
                                   lineInfos,
                                   isAdd);
            } catch(Exception exception) {
                if(traceModule.ctiDebugTraceEnabled())
                    traceModule.ctiDebugTrace(this +
                                    " couldn't create device \"" +
                                    deviceInfo.name +
                                    "\", will omit it from Provider: " +
                                    exception.getMessage());
                return null;
            }
            deviceMap.put(device);
            providerListener.DeviceAdded(device, eventId);
        } else {
            device.updateLines(lineInfos, isAdd);
        }
        return device;
    }


    /*
     * Updates a known device and its lines from the given info, or creates the
     * device if it isn't known yet.
     */
    public final void updateDevicesAndLines(final DeviceInfo rDeviceInfo, final LineInfo[] rLineInfoes,
            final boolean isNewDevice, final int flags, final int cause,
            final boolean isUnmonitored) throws CCNException {
        // Collects known devices of type 72 or 73 whose IP addressing mode changed, for one
        // ProviderDeviceConfigurationChanged call at the end.
        VectorLight deviceRoleOverChange = new VectorLight();

        // With providerRetry set, a known device is updated in place. Otherwise the device
        // always goes through findOrCreateDevice, whether or not it is already known.
        if (providerRetry) {
            // reportedDeviceNames records each device name once, even if the same device is reported again.
            if (!reportedDeviceNames.contains(rDeviceInfo.name)) {
                reportedDeviceNames.addElement(rDeviceInfo.name);
            }
            Device device = deviceMap.get(rDeviceInfo.name);
            if (device != null) {
                if (device.getIPAddressingMode() != rDeviceInfo.ipAddressingMode
                    && (device.getType() == 72
                        || device.getType() == 73)) {
                    deviceRoleOverChange.addElement(device);
                }
                device.setIPAddressingMode(rDeviceInfo.ipAddressingMode);

                // id1 asks the control check with the previous mask (changedCapabilityMask XOR
                // current) and the stored settings, id2 with the current mask and the incoming
                // ones; a difference means the app's ability to control the device changed.
                boolean id1 = device.canAppControlDevice(changedCapabilityMask ^ this.getProviderCapabilityBitmask(),
                    device.getSupportsFeature(), device.getRoleOverMode(), device.isRestricted());

                boolean id2 = device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                    rDeviceInfo.supportsFeature, rDeviceInfo.roleOverMode, rDeviceInfo.isRestricted);


                if (id1!=id2) {
                    // Reason -1932787502 when the restricted flag itself changed, -1932787472 when
                    // the outcome differs even with restriction ignored, and -1932787502
                    // otherwise.
                    int restrictReason = -1932787502;
                    if (device.isRestricted() != rDeviceInfo.isRestricted) {
                        restrictReason = -1932787502;
                    } else {
                        boolean dId1 = device.canAppControlDevice(changedCapabilityMask ^ this.getProviderCapabilityBitmask(),
                            device.getSupportsFeature(), device.getRoleOverMode(), false);
                        boolean dId2 = device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                             rDeviceInfo.supportsFeature, rDeviceInfo.roleOverMode, false);

                        if(dId1!=dId2){
                            restrictReason = -1932787472;
                        }
                    }
                    // The incoming values decide: a device the application can no longer control is
                    // restricted, one it can control again is activated. They are passed to the
                    // device only after the events below.
                    if (!device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                            rDeviceInfo.supportsFeature, rDeviceInfo.roleOverMode, rDeviceInfo.isRestricted)) {
                        device.disableReOpen();
                        providerListener.DeviceRestricted(device, restrictReason);
                    } else {
                        providerListener.DeviceActivated(device);
                    }
                }


                device.setRestricted(rDeviceInfo.isRestricted);
                device.setRoleOverMode(rDeviceInfo.roleOverMode);
                device.setSupportsFeature(rDeviceInfo.supportsFeature);
                device.setDeviceControlFlag(flags);
                // isUnmonitored carries the event's moreLines flag, which is what
                // DeviceLineInfoEvent handling passes in that position.
                device.updateLines(rLineInfoes, isUnmonitored);
            } else {
                try {
                    // An unknown device during a retry is created as on a first open; cause
                    // becomes DeviceAdded's event ID.
                    device = findOrCreateDevice(rDeviceInfo, rLineInfoes, isNewDevice, flags, cause, isUnmonitored);
                    if (device != null) {
                        // The lowest bit of flags decides whether the new device gets setControlled(true).
                        if ((flags & 1) == 1) {
                            device.setControlled(true);
                        }
                    }
                } catch (Exception ex) {
                    if (traceModule.ctiDebugTraceEnabled()) {
                        traceModule.ctiDebugTrace(this + " Exception in updateDevicesAndLines" + ex);
                    }
                }
            }
            if (!deviceRoleOverChange.isEmpty()) {
                Device deviceArray[] = new Device[deviceRoleOverChange.size()];
                deviceRoleOverChange.copyInto(deviceArray);
                providerListener.ProviderDeviceConfigurationChanged(deviceArray);
            }
        } else {
            try {
                Device device = findOrCreateDevice(rDeviceInfo, rLineInfoes, isNewDevice, flags, cause, isUnmonitored);
                if (device != null) {
                    if ((flags & 1) == 1) {
                        device.setControlled(true);
                    }
                }
            } catch (Exception ex) {
                if (traceModule.ctiDebugTraceEnabled()) {
                    traceModule.ctiDebugTrace(this + " Exception in updateDevicesAndLines" + ex);
                }
            }
        }
    }

    /**
     * Only DeviceRegisteredEventWithLineInfo and DeviceLineInfoEvent are read; any other event
     * yields a DeviceInfo left at its defaults. The registered-event form leaves type, deviceID,
     * devTypeName, supportsFeature and isVisitingDevice at their defaults.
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
        // The server is asked to deacquire first; if that fails, the exception propagates and the
        // device keeps its dynamic flag. The entry stays in deviceMap either way, and unknown or
        // non-dynamic devices fail with -1914896382.
        Device device = deviceMap.get(deviceName);
        if (device != null && device.isCreatedDynamically()) {
            deacquireDevice(deviceName);
            device.setCreatedDynamically(false);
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
        // Local only: clears the dynamic flag without any server request; the device stays in
        // deviceMap.
        Device device = deviceMap.get(deviceName);
        if (device != null && device.isCreatedDynamically()) {
            device.setCreatedDynamically(false);
        } else {
            throw new CCNException(-1914896382, "Device is not created dynamically");
        }
    }

    public final void handleDeviceDeletedFromDb(DeviceInfo rDeviceInfo) {
        Device currDevice = deviceMap.get(rDeviceInfo.name);
        if (currDevice != null) {
            // Reset the control flag and release control before removing the entry
            currDevice.setDeviceControlFlag(0);
            // The control flag was cleared above because dropDevice removes a device only when
            // its flag is 0; with the flag still set, the entry would stay in the map.
            if (currDevice.isCreatedDynamically()) {
                currDevice.setCreatedDynamically(false);
            }
            if (currDevice.isControlled()) {
                currDevice.setControlled(false);
            }
            // remove from device map and line map
            dropDevice(rDeviceInfo.name, true, currDevice.getDeviceControlFlag(), 0);
        } else {
            if (traceModule.ctiImplDebugTraceEnabled()) {
                traceModule.ctiImplDebugTrace(this + " handleDeviceDeletedFromDb device is null ");
            }
        }

    }

    /**
     * monitored and deviceControlFlag are not read by dropDevice; only the name and reason
     * matter.
     */
    private ICCNDevice dropDevice(final DeviceInfo rDeviceInfo, final boolean monitored, final int deviceControlFlag,
            final int reason) {
        return dropDevice(rDeviceInfo.name, monitored, deviceControlFlag, reason);
    }

    public boolean isOnlyCreatedDynamically(final String deviceName) {
        // check if entry present in device map with Control flag as DynamicCreate
        Device dev = deviceMap.get(deviceName);
        if (dev != null) {
            // True only for a control flag of exactly 2; a flag with other bits as well, such as
            // 3, gives false, as does an unknown name.
            if (dev.getDeviceControlFlag() == 2) {
                return true;
            }
        }
        return false;
    }

    private ICCNDevice dropDevice(final String deviceName, boolean monitored, int flags, int cause) {
        // Removes a device without control flags, drops its lines and
        // reports their calls as closed.
        Device device = deviceMap.get(deviceName);

        if (device != null) {
            // A device with any control flag bit set stays in the map and is returned unchanged;
            // an unknown name returns null.
            if (device.getDeviceControlFlag() == 0) {
                deviceMap.remove(device);
                Hashtable removedLines = new Hashtable();
                Hashtable lineCopy = device.GetLines();
                // The loop walks a clone of the device's line table; each line leaves lineMap and
                // gets simulated call-closed events with cause 3 before DeviceRemoved is sent.
                removedLines = (Hashtable) lineCopy.clone();
                Enumeration eRemovedLines = removedLines.elements();
                while (eRemovedLines.hasMoreElements()) {
                    Line xLine = (Line) eRemovedLines.nextElement();
                    //The line is getting removed, remove it from lineMap
                    lineMap.remove(xLine);
                    // simulates Callcleared on all the call appearances
                    xLine.simulateCallClosedEv(3);
                }
                removedLines.clear();
                removedLines = null;
                providerListener.DeviceRemoved(device, cause);
                return device;
            }
        }
        return device;
    }

    /**
     * Closes the specified provider.
     */
    public synchronized void Close() throws CCNException {

        // markClosed is called first; the close request follows and shutdown() always runs
        // afterwards.
        if (receiveThread != null) {
            receiveThread.markClosed();

        }

        try {
            // closing stays true only while the close request is outstanding; the finally
            // block resets it.
            closing = true;
            // Only OutOfServiceException from this request is swallowed; other CCNException types
            // reach the caller after the finally block has shut the provider down.
            receiveResponse(sendRequest(new ProviderCloseRequest(nextSequenceNumber())), ProviderCloseResponse.class);
        } catch (OutOfServiceException ex) {

            if (traceModule.miscDebugTraceEnabled()) {
                traceModule.miscDebugTrace(this + " Provider close" + ex);
            }

        } finally {
            // The shutdown alarm and shutdown() run on every path, including when the close request
            // failed.
            traceModule.sendInfoAlarm(linkDownAlarmMnemonic, alarmParamName,
                    applicationInfo + " user initiated shutdown");
            closing = false;

            shutdown();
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
        // flags are passed to the server unchanged; the result pairs the call manager ID and call
        // ID of the response.
        final int sequenceNumber = sendRequest(new ProviderAllocateGlobalCallHandleRequest(nextSequenceNumber(), flags));
        final ProviderAllocateGlobalCallHandleResponse response = (ProviderAllocateGlobalCallHandleResponse) receiveResponse(sequenceNumber,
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
        // deviceMap exists only after an open-completed event with reason 0.
        return deviceMap.elements();
    }

    /**
     * Get an enumeration of open calls.
     *
     * @return the Enumeration.
     */

    public Enumeration EnumerateCalls() throws CCNException {
        return callMap.elements();
    }

    /**
     * Get media device configuration info for the device.
     *
     * @param deviceName
     */
    public MediaDeviceConfigInfo GetDeviceConfigInfo(String deviceName) throws CCNException {
        // The response's device type and configured ports become the returned info.
        final int sequenceNumber = sendRequest(new DeviceGetConfigInfoRequest(nextSequenceNumber(), deviceName));
        final DeviceGetConfigInfoResponse response = (DeviceGetConfigInfoResponse) receiveResponse(sequenceNumber,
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
        return deviceMap.get(deviceName);
    }

    /**
     * Acquire the device with the given name and return it, or null if it could
     * not be created.
     */
    public synchronized ICCNDevice CreateDevice(final String deviceName) throws CCNException {
        // Three outcomes: an unknown device with control-any-device rights is acquired and
        // fetched; a known device not yet dynamic is acquired and marked dynamic; anything else is
        // returned as found, possibly null, without a request.
        Device device = deviceMap.get(deviceName);

        // a device is NOT known to this provider.
        if (device == null && canControlAnyDevice() == true) // make sure provider has rights to create a
        // controlled device
        {
            // If acquiring fails the exception leaves here, before any condition is created.
            acquireDevice(deviceName);

            // deviceReceived is created before the lookup request, so it already exists when the lookup
            // reply arrives.
            deviceReceived = new Condition();
            try {
                final int sequenceNumber = sendRequest(new ProviderGetSingleDeviceAndLinesRequest(nextSequenceNumber(), deviceName));
                final ProviderGetSingleDeviceAndLinesResponse response = (ProviderGetSingleDeviceAndLinesResponse) receiveResponse(
                        sequenceNumber, ProviderGetSingleDeviceAndLinesResponse.class);
            } catch (CCNException cex) {
                final int errorCode = cex.getHResult();
                if (traceModule.ctiImplDebugTraceEnabled()) {
                    traceModule.ctiImplDebugTrace(this + "Error with device: " + deviceName + " with error: " + errorCode);
                }
            }
            if (deviceReceived != null) {
                // The wait is bounded by ctiRequestTimeoutMillis, so a missing device cannot block the
                // caller indefinitely.
                deviceReceived.waitTrue(ctiRequestTimeoutMillis);
            }
            // The map is consulted whether or not the wait ended by signal, since the device can
            // be added by an event that does not set the condition.
            device = deviceMap.get(deviceName);
            if (device != null) {
                device.setCreatedDynamically(true);
            } else {
                if (deviceReceived.test() != true) {
                    traceModule.ctiImplDebugTrace("Timeout waiting for DeviceLineInfoEvent!");
                }
                if (device == null) {
                    try {
                        // A device that never appeared is released again, and errors from that are
                        // ignored.
                        deacquireDevice(deviceName);
                        traceModule.ctiImplDebugTrace("Spark Device Deacquired");
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }
            // Cleared so later DeviceLineInfoEvents do not signal a condition nobody waits on.
            deviceReceived = null;
        } else if (device != null && canControlAnyDevice() && !device.isCreatedDynamically()) {
            acquireDevice(deviceName);
            device.setCreatedDynamically(true);
        }
        return device;
    }

    private void deacquireDevice(String deviceName) throws CCNException {
        final int sequenceNumber = sendRequest(new ProviderDeviceDeAcquireRequest(nextSequenceNumber(), deviceName));
        receiveResponse(sequenceNumber, ProviderDeviceDeAcquireResponse.class);
    }

    private void acquireDevice(String deviceName) throws CCNException {
        final int sequenceNumber = sendRequest(new ProviderDeviceAcquireRequest(nextSequenceNumber(), deviceName));
        receiveResponse(sequenceNumber, ProviderDeviceAcquireResponse.class);
    }

    /**
     * Registration, directory, configuration, EM login and multimedia notices are always
     * requested; unregister notices only when the listener's getDeviceRegisteredEnabled says so.
     * providerListener must be set, which Open does before tryOpen.
     */
    private final ProviderEventFilter createEventFilter() {
        final ProviderEventFilter filter = new ProviderEventFilter();
        filter.deviceRegistered = true;
        filter.deviceUnregistered = providerListener.getDeviceRegisteredEnabled();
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
        // Waits for the server's answer, so a refused feature surfaces as CCNException.
        final int sequenceNumber = sendRequest(new ProviderRegisterFeatureActivationRequest(nextSequenceNumber(), feature));
        receiveResponse(sequenceNumber, ProviderRegisterFeatureActivationResponse.class);
    }

    final void addDeviceHandle(Device device) {
        deviceMap.putHandle(device, device.getHandle());
    }

    private final void notifyDeviceRemoved(Device dev, int reason) {
        providerListener.DeviceRemoved(dev, reason);
    }

    private final void notifyDeviceAdded(Device dev, int reason) {
        providerListener.DeviceAdded(dev, reason);
    }

    private final void notifyDeviceOpenedTerminal(Device dev, int reason) {
        providerListener.DeviceOpenedTerminal(dev, reason);
    }

    final void removeDeviceHandle(Device device, int reason) {
        deviceMap.removeHandle(device);
    }

    final void addLine(Line line) {
        lineMap.put(line, line.getHandle());
    }

    final void removeLine(Line line) {
        lineMap.remove(line);
    }

    final void notifyLineRestricted(ICCNDevice device, ICCNLine line, int reason) {
        providerListener.LineRestricted(device, line, reason);
    }

    final void notifyLineActivated(ICCNDevice device, ICCNLine line) {
        providerListener.LineActivated(device, line);
    }

    final void addCall(Call call) {
        callMap.put(call, call.getCallHandle());
    }

    public void callClosed(Call call) {
        callMap.remove(call);
    }

    final Object getDeviceMap() {
        return deviceMap;
    }

    /**
     * Returns the line map as Object, mirroring getDeviceMap() for the device map.
     */
    final Object getLineMap() {
        return lineMap;
    }

    /**
     * Preload the classes we need in the receive thread for efficiency.
     */
    private void preloadClasses() {
        try {
            // A failure is only traced, so construction carries on without the preload.
            Message.loadClasses();
        } catch (Exception e) {
            if (traceModule.ctiImplDebugTraceEnabled()) {
                traceModule.ctiImplDebugTrace(this + " while preloading classes, caught " + e);
            }
        }
    }

    /**
     * Sets the CallbackGuard flag.
     * 
     * @param enabled if true, enable CallbackGuard checking.
     */
    public void setCallbackGuardEnabled(boolean enabled) {
        this.callbackGuardEnabled = enabled;
    }

    /**
     * Get the state of CallbackGuardChecking, as it was set in the setter.
     * 
     * @return true if callback guard checking is enabled, false otherwise.
     */
    public boolean getCallbackGuardEnabled() {
        return this.callbackGuardEnabled;
    }



    /**
     * Handles the provider going out of service.
     */

    private final void handleOutOfService()
    {
        try
        {
            // Every device is told it is out of service with 257; the device, line and call maps
            // are not emptied, only traced as to whether they are empty.
            inService = false;
            Enumeration enumeration = EnumerateDevices();
            if (enumeration != null)
            {
                while (enumeration.hasMoreElements())
                {
                    Device device = (Device)enumeration.nextElement();
                    device.outOfService(257);
                }
            }
        }
        catch (CCNException ccne)
        {
            if (traceModule.ctiImplDebugTraceEnabled())
            {
                traceModule.ctiImplDebugTrace(this + " " + "Exception in handle provider out of service " + ccne);
            }
        }

        if (traceModule.ctiImplDebugTraceEnabled())
        {
            traceModule.ctiImplDebugTrace(this + " " + "deviceMap is empty? -" + deviceMap.isEmpty());
        }
        if (traceModule.ctiImplDebugTraceEnabled())
        {
            traceModule.ctiImplDebugTrace(this + " " + "lineMap is empty? -" + lineMap.isEmpty());
        }

        if (traceModule.ctiImplDebugTraceEnabled())
        {
            traceModule.ctiImplDebugTrace(this + " " + "callMap is empty? -" + callMap.isEmpty());
        }
        if (traceModule.ctiImplDebugTraceEnabled())
        {
            traceModule.ctiImplDebugTrace(this + " " + "clearing park DN map");
        }
        // Park DN lines and stored unregister events are discarded, and ProviderOutOfService goes
        // out last.
        parkDnMap.clear();

        pendingUnregisteredEvents.removeAllElements();

        providerListener.ProviderOutOfService();

    }

    /**
     * Reopens all devices in the device map.
     */

    private final void reopenDevices()
    {
        // The shared-line lock is held for the whole pass over every device.
        synchronized (getSharedlineLock())
        {
            Device device = null;

            if (deviceMap.isEmpty() && traceModule.ctiImplDebugTraceEnabled())
            {
                traceModule.ctiDebugTrace(this + " " + "no devices in map to reopen");
            }
            Enumeration e = null;
            try
            {
                e = EnumerateDevices();
            }
            catch (CCNException ccne)
            {
                if (traceModule.ctiImplDebugTraceEnabled())
                {
                    traceModule.ctiDebugTrace(this + " " + "Exception trying to enumerate devices " + ccne);
                }
            }

            if (e != null)
            {
                while (e.hasMoreElements())
                {
                    device = (Device)e.nextElement();

                    if (traceModule.ctiImplDebugTraceEnabled())
                    {
                        traceModule.ctiDebugTrace(this + " " + "reopening device " + device);
                    }

                    // Each reopen has its own exception handler so a single
                    // failure doesn't abort the whole loop.
                    try
                    {
                        // Dynamic devices must be re-acquired first.
                        if (device.isCreatedDynamically())
                        {
                            if (traceModule.ctiImplDebugTraceEnabled())
                            {
                                traceModule.ctiDebugTrace(this + " " 
                                        + "re-Acquiring the device " + device);
                            }
    
                            // acquireDevice runs before ReOpen; if it throws, ReOpen is skipped
                            // for that device and the loop moves on.
                            acquireDevice(device.getName());
                        }

                        device.ReOpen();
                    }
                    catch (CCNException ccne)
                    {
                        if (traceModule.ctiImplDebugTraceEnabled())
                        {
                            traceModule.ctiDebugTrace(this + " " 
                                    + "failure while reopening device " + device);
                        }
                        logApplicationException(ccne);
                    }
                    catch (Exception ex)
                    {
                        if (traceModule.ctiImplDebugTraceEnabled())
                        {
                            traceModule.ctiDebugTrace(this + " " 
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
    private final void queueDeviceUnregistered(Device device, DeviceUnregisteredEvent unregisteredEvent)
    {
        if (device != null)
        {
            // The registered flag is cleared at once on the calling thread, before the listener
            // hears of it.
            device.setRegistered(false);
        }

        DeviceObsReg deviceObsReg = new DeviceObsReg(this, device, providerListener, unregisteredEvent);
        // The observer is handed to the deviceLineUpdateThread, so the listener runs on that thread
        // and not on the caller's.
        deviceLineUpdateThread.sendMessage(deviceObsReg);
    }

    // Queues the event unless it is already pending.
    private final void storeUnregisteredEvent(DeviceUnregisteredEvent unregisteredEvent)
    {
        if (!pendingUnregisteredEvents.contains(unregisteredEvent))
        {
            pendingUnregisteredEvents.addElement(unregisteredEvent);
        }
    }

    private final void notifyFeatureActivated(ProviderFeatureActivatedEvent providerFeatureActivatedEvent)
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
        
        // Each part of the event may be absent; missing parts leave their arguments null.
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
        	// The redirect part supplies the last redirecting number and partition and the
        	// original partition.
        	redirectedNumber = providerFeatureActivatedEvent.redirectPartyInfo.lastRedirectingNumber;
        	String originalCalledParty = providerFeatureActivatedEvent.redirectPartyInfo.originalCalledParty;
        	
        	redirectedPartitionName = providerFeatureActivatedEvent.redirectPartyInfo.lastRedirectingPartition;
        	originalPartition = providerFeatureActivatedEvent.redirectPartyInfo.originalPartition;
        	
        	
        }
        
        
        providerListener.FeatureActivated(providerFeatureActivatedEvent.featureID,
                                        providerFeatureActivatedEvent.deviceName, providerFeatureActivatedEvent.dialedDigits,
                                        calledPartyDN, callingPartyDN, redirectedNumber,                                         
                                        originalPartition, calledPartitionName, callingPartitionName,
                                        redirectedPartitionName, originalCalledDeviceName, globalizedCallingParty);
    }

    /**
     * Applies remote destination (RD) changes to the known device and decides whether to tell the
     * listener: when this app's last-to-set-active-RD flag flips, when RDs appear or disappear, or
     * when the lists differ, except during an active RD reset this app made. A null event, name,
     * device or config info, or a bitmap without bit 1, is only traced.
     */
    private final void handleDeviceConfigurationChanged_V2(ProviderDeviceConfigurationChangedEvent_V2 msg)
    {
        String deviceName = null;
        DeviceConfigInfo_V2 deviceConfigInfoV2 = null;
        int deviceConfigChangeBitMap = 0;
        RemoteDestinationInfo remoteDestinationsInfo[] = null;
        boolean isMyAppLastToSetActiveRD = false;
        boolean isMyapp = false;
        Device dev = null;
        
        if (msg != null)
        {
            deviceName = msg.deviceName;
            deviceConfigInfoV2 = msg.deviceConfigInfo_V2;

            if (deviceName != null)
            {
                dev = deviceMap.get(deviceName);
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
                            // toRemoteDestinationInfos returns null for an empty array as well as a null one, so "no
                            // RDs" below covers both cases.
                            CCNRemoteDestinationInfo ccnRDInfoNew[] = toRemoteDestinationInfos(remoteDestinationsInfo);

                            // Notify the device about the receipt of ProviderDeviceConfigurationChangedEvent_V2.
                            if (traceModule.protocolDebugTraceEnabled())
                            {
                                // The trace reports resetActiveRDRunning as
                                // isResetActiveRDThreadRunning and providerRetry as
                                // isProviderRetry.
                                traceModule.protocolDebugTrace(this + " Received ProviderDeviceConfigurationChangedEvent_V2." + " Set device's RDs list (isMyAppLastToSetActiveRD=" + isMyAppLastToSetActiveRD + ","
                                                               + "isResetActiveRDThreadRunning=" + resetActiveRDRunning + ","
                                                               + "isProviderRetry=" + providerRetry +"), " + "notify ProviderDeviceConfigurationChangedEvent_V2_Semaphore.");

                            }                                
                            
                            // The new list and flag are stored, and the device's semaphore
                            // notified, before the callback is decided.
                            dev.setDeviceRemoteDestinations(ccnRDInfoNew);

                            dev.setIsMyAppLastToSetActiveRD(isMyAppLastToSetActiveRD);
                            dev.notifyProviderDeviceConfigurationChangedEvent_V2_Semaphore();
                                                        
                            if (isMyAppLastToSetActiveRD != isMyapp)
                            {
                                if (traceModule.protocolDebugTraceEnabled())
                                {
                                    traceModule.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2." + " Device's isMyAppLastToSetActiveRD flag has changed.");
                                }
                                providerListener.ProviderDeviceConfigurationChanged_V2(dev, ccnRDInfoNew);
                            }
                            else if (ccnRDInfoOld == null)
                            {
                                if (ccnRDInfoNew == null)
                                {
                                    if (traceModule.protocolDebugTraceEnabled())
                                    {
                                        traceModule.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                       + " Device remains having no RD.");
                                    }
                                    // Do nothing here.
                                }
                                else
                                {
                                    if (traceModule.protocolDebugTraceEnabled())
                                    {
                                        traceModule.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                       + " Device originally has no RD, now it has " + ccnRDInfoNew.length + " RDs");
                                    }
                                    providerListener.ProviderDeviceConfigurationChanged_V2(dev, ccnRDInfoNew);
                                }
                            }
                            else
                            {
                                if (ccnRDInfoNew == null)
                                {
                                    if (traceModule.protocolDebugTraceEnabled())
                                    {
                                        traceModule.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                       + " Device originally has " + ccnRDInfoOld.length + " RDs, now it has no RD.");
                                    }
                                    providerListener.ProviderDeviceConfigurationChanged_V2(dev, null);
                                }
                                else
                                {
                                    // compare each RD
                                    if (ccnRDInfoOld.length != ccnRDInfoNew.length)
                                    {
                                        if (traceModule.protocolDebugTraceEnabled())
                                        {
                                            traceModule.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                           + " Device's RD(s) has changed.");
                                        }
                                        providerListener.ProviderDeviceConfigurationChanged_V2(dev, ccnRDInfoNew);
                                    }
                                    else
                                    {
                                        boolean rdChanged = false;
                                        boolean isDiff = false;
                                        // Each old RD is searched for an equal new one, and the
                                        // first old RD without a match marks a change. With old
                                        // [X, Y] and new [X, Z], X matches, then Y is compared
                                        // with X and with Z, the last, so rdChanged becomes true;
                                        // the same entries in another order count as unchanged.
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
                                            if (resetActiveRDRunning && isMyAppLastToSetActiveRD)
                                            {
                                                if (traceModule.protocolDebugTraceEnabled())
                                                {
                                                    traceModule.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                                   + " Device's RD(s) has changed.." + "this is result from reset active RD, no need to notify application.");
                                                }
                                            }
                                            else
                                            {
                                                if (traceModule.protocolDebugTraceEnabled())
                                                {
                                                    traceModule.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                                   + " Device's RD(s) has changed..need to notify application.");
                                                }
                                                providerListener.ProviderDeviceConfigurationChanged_V2(dev, ccnRDInfoNew);
                                            }
                                        }
                                        else
                                        {
                                            if (traceModule.protocolDebugTraceEnabled())
                                            {
                                                traceModule.protocolDebugTrace(this + " " + dev + " Received ProviderDeviceConfigurationChangedEvent_V2."
                                                                               + " Device's RD(s) has no changes, no need to notify application.");


                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (traceModule.protocolDebugTraceEnabled())
                            {
                                traceModule.protocolDebugTrace(this + " Received ProviderDeviceConfigurationChangedEvent_V2." + " DeviceConfigInfo_V2.deviceConfigChangeBitMap is not REMOTE_DESTINATION_INFO"
                                                               + " (Device:" + deviceName + ")");
                            }
                        }
                    }
                    else
                    {
                        if (traceModule.protocolDebugTraceEnabled())
                        {
                            traceModule.protocolDebugTrace(this + " ERROR: Received ProviderDeviceConfigurationChangedEvent_V2"
                                                           + " with DeviceConfigInfo_V2 as null!" + " (Device:" + deviceName + ")");
                        }
                    }
                }
                else
                {
                    if (traceModule.protocolDebugTraceEnabled())
                    {
                        traceModule.protocolDebugTrace(this + " ERROR: Received ProviderDeviceConfigurationChangedEvent_V2." + " Device " + deviceName + " is not in device map!");
                    }
                }
            }
            else
            {
                if (traceModule.protocolDebugTraceEnabled())
                {
                    traceModule.protocolDebugTrace(this + " ERROR: Received ProviderDeviceConfigurationChangedEvent_V2"
                                                   + " with deviceName as null!");
                }
            }
        }
        else
        {
            if (traceModule.protocolDebugTraceEnabled())
            {
                traceModule.protocolDebugTrace(this + " ERROR: Received a null ProviderDeviceConfigurationChangedEvent_V2 event!");
            }
        }
    }
    
    /** Converts array of RemoteDestinationInfo (message's data structure) to array of CCNRemoteDestinationInfo (API's data structure).
     * 
     * @param remoteDestinationsInfo - the array of RemoteDestinationInfo to be converted to array of CCNRemoteDestinationInfo.
     * @return CCNRemoteDestinationInfo[], or null if the input is null or empty.
     */
    private CCNRemoteDestinationInfo[] toRemoteDestinationInfos(RemoteDestinationInfo[] remoteDestinationsInfo)
    {
        CCNRemoteDestinationInfo ccnRemoteDestinationsInfo[] = null;
        if (remoteDestinationsInfo != null && remoteDestinationsInfo.length > 0)
        {
            ccnRemoteDestinationsInfo = new CCNRemoteDestinationInfo[remoteDestinationsInfo.length];
            for (int i = 0; i < remoteDestinationsInfo.length; i++)
            {
                // Each entry takes the unicode display name, number and active flag of its source.
                ccnRemoteDestinationsInfo[i] = new CCNRemoteDestinationInfo(remoteDestinationsInfo[i].remoteDestinationName.unicodedisplayName,
                                                                            remoteDestinationsInfo[i].remoteDestinationNumber, remoteDestinationsInfo[i].isActiveRD);
            }
        }
        return ccnRemoteDestinationsInfo;
    }

    public int getAppDSCPValue()
    {
        // openCompletedEvent starts as null, so this must not be called before it has been assigned.
        return openCompletedEvent.precedenceValue;
    }
    
    public final void sendDeviceRestricted(Device device, int announcementBitmap)
    {
        providerListener.DeviceRestricted(device,announcementBitmap);
    }
    
    // Bits 1, 2 and 4 of fieldsPresentFlags mark vendor fields A, B and C as present; absent ones become -1.
    private final CCNMultiMediaCapabilityInfo toMultiMediaCapabilityInfo(int fieldsPresentFlags, int vendorFieldA, int vendorFieldB, int vendorFieldC)
    {
        CCNMultiMediaCapabilityInfo info = null;
        int vendorFieldAInt = -1;
        int vendorFieldBInt = -1;
        int vendorFieldCInt = -1;
        
        // For example flags 5 (bits 1 and 4) keep A and C and set B to -1.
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



    /**
     * Dispatches one provider event by its runtime type; event types not listed here are ignored.
     * Most branches look the device up in deviceMap by name and skip or trace when it is
     * absent. Several branches overwrite the shared lastControlModeBitMap field, so its value always reflects
     * the last event that carried a control-mode bit map.
     */
    final void handleProviderEvent(ProviderEvent anEvent) {

        // Handle the open completed event specially
        if (anEvent instanceof ProviderOpenCompletedEvent) {
            // The open event is stored, and openCompleted is set, while holding
            // openCompletedLock. openCompleted is set before the QoS step, so a
            // failure in setTrafficClass is only traced and does not hold back open completion.
            synchronized (openCompletedLock) {
                openCompletedEvent = (ProviderOpenCompletedEvent) anEvent;

                openCompleted.set();
                try {
                    // The QoS value from the event becomes the socket's traffic class; a failure
                    // is only traced.
                    socket.setTrafficClass(openCompletedEvent.precedenceValue);
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer().append("QoS parameter Set To").append(openCompletedEvent
                                                                                                                  .precedenceValue)
                                .toString());
                    }
                }
                catch (SocketException e) {
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer().append("Unable to Set QoS parameter").append(e
                                                                                                                         .getMessage())
                                .toString());
                    }
                }
            }
            // The device and line maps are created only when providerRetry is clear and the open
            // reason is 0, and they are sized by totalControllableDevices. With providerRetry
            // set, the existing maps are kept and ProviderOpenCompleted is not sent again.
            if (!providerRetry) {
                if (openCompletedEvent.reason == 0) {
                    deviceMap = new DeviceMap(this, openCompletedEvent.totalControllableDevices);
                    lineMap = new LineMap(openCompletedEvent.totalControllableDevices);

                    providerListener.ProviderOpenCompleted(openCompletedEvent.providerId, openCompletedEvent.loginUserName, openCompletedEvent
                                                                                                               .totalControllableDevices);
                }
            }
            {
                // Any value other than -1 is passed to ProviderAuthenticationInfoEvent as it is;
                // with -1 the callback only runs, with -1, for the two reasons below.
                int daysUntilPasswordExpiry=openCompletedEvent.daysUntilPasswordExpiry;
                if (daysUntilPasswordExpiry !=-1) {
                    // Call app callback with days until password expiry.
                    providerListener.ProviderAuthenticationInfoEvent(daysUntilPasswordExpiry);
                }
                else if(providerListener!=null){
                    if(openCompletedEvent.reason==-1932787427||
                       openCompletedEvent.reason==-1932787426){
                        // Call app callback with days until password expiry value as -1
                        // implying "Password Expired".
                        providerListener.ProviderAuthenticationInfoEvent(-1);
                    }
				}

			}
            // clusterID takes the cluster ID from every open completion, including ones received
            // while providerRetry is set.
            clusterID = openCompletedEvent.clusterID;

        } else if (anEvent instanceof DeviceUnregisteredEvent) {
            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" Received DeviceUnregisteredEvent")
                                                .toString());
            }
            DeviceUnregisteredEvent e = (DeviceUnregisteredEvent) anEvent;
            DeviceInfo deviceInfo = e.deviceInfo;

            // deviceInfo.name is looked up directly; the device may be unknown, which decides the
            // queue or store choice below.
            Device device = deviceMap.get(deviceInfo.name);
            String userID = e.loginUserID.unicodedisplayName;
            int reason = e.reason;
            // get the stored device state, e.g. hoteled.
            Integer pucState = (Integer) devicePucMap.get(deviceInfo.name);
            if (device != null) {
                device.setBuiltInBridgeEnabled(deviceInfo.isBIBEnabled);
                device.setRegistered(false);
            }

            // A device stored with PUC reason 2 and unregistered for reason 0 is fetched again
            // through a posted request that nothing waits for.
            if (pucState != null && pucState.intValue() == 2 && reason == 0) {
                try {
                    postRequest(new ProviderGetSingleDeviceAndLinesRequest(nextSequenceNumber(), deviceInfo.name));

                }
                catch (CCNException err) {
                    int hResult = err.getHResult();
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(
                                deviceInfo.name).append(" with error: ").append(hResult).toString());
                    }

                }
            }

            // On user logout, remove a hoteled device that is in our cache
            if (reason == 3 && device != null && device.getDeviceControlFlag() == 0) {
                if (traceModule.protocolDebugTraceEnabled()) {
                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" Removing hoteled device \"")
                                                    .append(deviceInfo.name).append("\"").toString());
                }
                // Known devices that are not removed here go to queueDeviceUnregistered(device, e), and unknown
                // devices go to storeUnregisteredEvent(e); a device removed here gets neither call.
                dropDevice(deviceInfo, true, device.getDeviceControlFlag(), 2);
            } // if
            else if (device != null) {
                queueDeviceUnregistered(device, e);
            } else {
                storeUnregisteredEvent(e);
            }
        } // DeviceUnregisteredEvent
        else if (anEvent instanceof DeviceRegisteredEventWithLineInfo) {
            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received DeviceRegisteredEventWithLineInfo").toString());
            }
            DeviceRegisteredEventWithLineInfo e = (DeviceRegisteredEventWithLineInfo) anEvent;
            Device device = deviceMap.get(e.deviceName);
            // check if the device structure is valid
            if (device == null) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received DeviceRegisteredEventWithLineInfo for: ").append(e.deviceName).append(
                        " but will ignore this event until we get the DeviceLineInfoEvent.").toString());
                return;
            }

            int eventContent = e.eventContent;
            boolean moreLines = e.moreLines;
            // eventContent 0 is an error, 8 brings only more lines for a known device, and any
            // other value a full registration with device data.
            if (eventContent == 0) {
                traceModule.errorTrace(
                        "ERROR: DeviceRegisteredEventWithLineInfo received contains neither device or line info!!!");
            } else if (eventContent == 8) {
                LineInfo lines[] = e.lineInfo;
                // this is accumulated event for line information received.
                Device lineInfoDevice = deviceMap.get(e.deviceName);
                if (lineInfoDevice != null) {
                    lineInfoDevice.updateLines(lines, moreLines);

                } else {
                    traceModule.errorTrace(
                            "ERROR: DeviceRegisteredEventWithLineInfo with line info only received without corresponding device info!!!");
                }
            } else {

                DeviceInfo deviceInfo = createDeviceInfo(e);

                String userID = e.deviceRegistrationInfo.unicodeLoginUserID.unicodedisplayName;
                int reason = e.registerReason;
                int lineInfoStatus = e.deviceRegistrationInfo.mediaTermination;

                int ctl = e.deviceRegistrationInfo.CtiControllable;
                // The old protocol is kept because setProtocol overwrites it below, and the type
                // 503 check needs to compare against it.
                int oldDeviceProtocol = device.getProtocol();
                LineInfo lines[] = e.lineInfo;

                if (traceModule.protocolDebugTraceEnabled()) {
                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                            " DeviceRegisteredEventWithLineInfo event: Device Type=").append(device.getType()).append(
                            ",TypeName=").append(device.getTypeName()).append(",Protocol=").append(device.getProtocol()).append(
                            ",DeviceHandle=").append(device.getHandle()).append(",isRegistered=").append(device.isRegistered()).append(
                            ",isRegisteredExtendByThisApp=").append(device.isRegisteredExtendByThisApp()).append(",RegistrationType=").append(device.getRegistrationType()).append(",isOpen=").append(device.isOpen()).append(
                            ",isControlled=").append(device.isControlled()).append(",isRestricted=").append(device.isRestricted()).append(",AllowsRegistration=").append(device.getAllowsRegistration()).append(")").toString());
                }

                device.setProtocol(e.protocol);

                // lastControlModeBitMap is shared with the other handlers and is overwritten here; the device
                // keeps its own copy through setDeviceControlFlag.
                lastControlModeBitMap = e.controlModeBitMap;
                // The event's control mode bit map becomes the device's control flag.
                device.setDeviceControlFlag(lastControlModeBitMap);

                if (traceModule.protocolDebugTraceEnabled()) {
                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                            " DeviceRegisteredEventWithLineInfo event: NewInfo IsRestricted=").append(
                            deviceInfo.isRestricted).append(" RoleOverMode=").append(deviceInfo.roleOverMode).append(
                            " Protocol=").append(device.getProtocol()).append(", OldInfo IsRestricted=").append(
                            device.isRestricted()).append(" RoleOverMode=").append(device.getRoleOverMode()).append(
                            " Protocol=").append(oldDeviceProtocol).toString());
                }
                device.setRegistrationType(lineInfoStatus);
                device.setIPAddressingMode(deviceInfo.ipAddressingMode);
                device.setBuiltInBridgeEnabled(deviceInfo.isBIBEnabled);
                // activeIpAddrMode 2 stores both addresses, 0 only IPv4 with IPv6 set to null, 1
                // only IPv6 with IPv4 set to 0; other values leave the stored addresses as they
                // were.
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
                    // RDs are handled for device type 635 or protocol 3; every other device has
                    // its RD list cleared below.
                    boolean rdEnabledAlarmDisabled = false;
                    // RD configuration changes are reported to the App only after a
                    // successful get-all-devices-and-lines request.
                    if(allDevicesReceived!=null && 
                            allDevicesReceived.test() && 
                            allDevicesCompletedEvent!=null &&
                            allDevicesCompletedEvent.result==0){
                        rdEnabledAlarmDisabled = true;
                    }
                    
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                " DeviceRegisteredEventWithLineInfo event: Device (type:").append(device.getType()).append(
                                ") support RD").toString());
                    }

                    // Bit 0x10 of eventContent says the event carries RD data.
                    if (16 == (eventContent & 0x10)) {
                        if (traceModule.protocolDebugTraceEnabled()) {
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: eventContent contains REMOTE_DESTINATION_INFO. Setting device with RDs.").toString());
                        }

                        // Check if the RD configuration changed.
                        // If the configuration didn't change, no need to notify the App. 
                        CCNRemoteDestinationInfo[] oldRDs = device.getAllRemoteDestinations();
                        CCNRemoteDestinationInfo[] newRDs = toRemoteDestinationInfos(e.remoteDestinationsInfo);
                        device.setDeviceRemoteDestinations(newRDs);
                        // Signal event receipt, in case we're waiting for event
                        device.notifyProviderDeviceConfigurationChangedEvent_V2_Semaphore();
                        if (traceModule.protocolDebugTraceEnabled()) {
                             traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                    " DeviceRegisteredEventWithLineInfo event. Notify ProviderDeviceConfigurationChangedEvent_V2_Semaphore.").toString());
                        }
                        
                        // Unlike the V2 handler, RDs appearing on a device that had none are only
                        // traced here, and the listener is called only while
                        // rdEnabledAlarmDisabled is true.
                        if (oldRDs == null) {
                            if (newRDs == null) {
                                // No RD, nothing to do                                
                                if (traceModule.protocolDebugTraceEnabled()) {
                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceRegisteredEventWithLineInfo event: Device remains having no RD.").toString());
                                }
                            }
                            else {
                                // Device originally has no RD, RDs are now added
                                if (traceModule.protocolDebugTraceEnabled()) {
                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                            " DeviceRegisteredEventWithLineInfo event: Device originally has no RD, now it has ").append(newRDs.length).append(" RDs").toString());
                                }
                            }
                        }
                        else {
                            if (newRDs == null) {
                                // Device originally has RD, but now all RDs are removed. 
                                if (traceModule.protocolDebugTraceEnabled()) {
                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                            " DeviceRegisteredEventWithLineInfo event: Device originally has ").append(oldRDs.length).append(" RDs, now it has no RD.").toString());
                                }
                                if (rdEnabledAlarmDisabled == true) {
                                 providerListener.ProviderDeviceConfigurationChanged_V2(device, null);  
                                }
                              }
                            else {
                                 
                                 // See if the RDs configuration change.
                                   
                                 // If number of RDs change, the configuration of RDs must have changed.
                                if (oldRDs.length != newRDs.length) {
                                    // RD configuration has changed, call App callback
                                    if (traceModule.protocolDebugTraceEnabled()) {
                                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                " DeviceRegisteredEventWithLineInfo event: Device's RD(s) has changed.").toString());
                                    }
                                    if (rdEnabledAlarmDisabled == true){
                                       providerListener.ProviderDeviceConfigurationChanged_V2(device, newRDs); 
                                    }
                                }
                                else {
                                    // Check if any of the attributes in the RD has been changed.
                                    boolean configurationChanged = false;
                                    boolean found = false;
                                    // Same matching as the V2 handler: an old RD with no equal new
                                    // one marks a change.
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
                                        if (traceModule.protocolDebugTraceEnabled()) {
                                             traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                      " DeviceRegisteredEventWithLineInfo event: Device's RD(s) has changed..").toString());
                                        }
                                        // RD configuration has changed, call App callback
                                        if (rdEnabledAlarmDisabled == true){
                                          providerListener.ProviderDeviceConfigurationChanged_V2(device, newRDs);
                                        }
                                        
                                    }
                                    else {
                                        if (traceModule.protocolDebugTraceEnabled()) {
                                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                    " DeviceRegisteredEventWithLineInfo event: Device's RD(s) has no changes, no need to notify application.").toString());
                                        }
                                    }
                                }
                            }
                         }
                        } // if eventContent and REMOTE_DESTINATION_INFO
                        else {
                            if (traceModule.protocolDebugTraceEnabled()) {
                                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: eventContent (").append(eventContent).append(") does not contain REMOTE_DESTINATION_INFO").toString());
                            }
                        }
                    }
                   else {
                            if (traceModule.protocolDebugTraceEnabled()) {
                                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Device (type:").append(device.getType()).append(
                                            ") does not support RD").toString());
                            }
                            device.setDeviceRemoteDestinations(null);
                        }
                // Set the multi-media Info on the device
                 device.setMultiMediaCapabilityInfo(toMultiMediaCapabilityInfo(e.deviceRegistrationInfo.deviceMultiMediaCapabilityBitMask, 
                         e.deviceRegistrationInfo.deviceMultiMediaCapability.videoCapability,
                         e.deviceRegistrationInfo.deviceMultiMediaCapability.telepresenceInfo,
                         e.deviceRegistrationInfo.deviceMultiMediaCapability.screenCount));
               

                int deviceCtl = device.getCtiControl();

                // The control state changed when the reported CTI control value differs or the
                // control check answers differently for the incoming and stored settings.
                if (deviceCtl != ctl || (device.canAppControlDevice(
                                                          this.getProviderCapabilityBitmask(), deviceInfo.supportsFeature, 
                				  				deviceInfo.roleOverMode, deviceInfo.isRestricted) != 
                            device.canAppControlDevice(this.getProviderCapabilityBitmask(), device.getSupportsFeature(),
                	            								device.getRoleOverMode(), device.isRestricted())))	{

                    boolean sendEvent = false;
                    int reasonCode = 0;
                    
                   	// Reason -1932787502 if the restricted flag changed, -1932787472 if the check
                   	// differs even with restriction ignored, otherwise -1932787688.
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
                	
                	// wasClosed must be taken before setRestricted(), setCtiControl, setRoleOverMode(roleOverMode) and
                	// setSupportsFeature update the device, because canOpen() is asked again
                	// afterwards to see which way the state moved.
                	boolean wasClosed = false;
                	if (!device.canOpen()) {
                		// previously forbidden
                		wasClosed = true;
                	}
                	device.setRestricted(deviceInfo.isRestricted);
                    device.setCtiControl(ctl);
                    device.setRoleOverMode(
                            deviceInfo.roleOverMode);
                    device.setSupportsFeature(deviceInfo.supportsFeature); 
                    // From openable to not: the device and each line not already restricted are
                    // marked and reported. The other way only DeviceActivated fires; lines are not
                    // reactivated here.
                    if (!device.canOpen()) {
                    	device.disableReOpen();
                    	if (wasClosed == false) { //previously allowed && currently forbidden
                    		providerListener.DeviceRestricted(device, reasonCode);
                            Enumeration deviceLines = device.EnumerateLines();
                            while (deviceLines.hasMoreElements()) {
                                Line l = (Line) deviceLines.nextElement();
                                if (l != null && !l.isRestricted()) {
                                	l.setIsRestricted(true);
                                	l.disableReOpen();
                                	providerListener.LineRestricted(device, l, reasonCode);
                                }
                            }
                    	}
                    }
                    else {
                     	if (wasClosed == true) { //previously forbidden && currently allowed
                    		providerListener.DeviceActivated(device);
                    	}
                    }
                }
                // Lines are updated and the device marked registered before DeviceRegistered goes
                // out.
                device.updateLines(lines, moreLines);
                device.setRegistered(true);

                // updateHuntLogStatus runs in both branches, so the comparison has to happen
                // before it. huntLogStatusChanged is used as a one-shot flag: it is raised
                // here and consumed after DeviceRegistered, so device.setHuntLogStatus(huntLogStatus) only runs
                // after the app has been told about the registration.
                if (device.getHuntLogStatus() != e.deviceRegistrationInfo.huntLogStatus) {

                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer().append("regEventWithLineInfo.deviceRegistrationInfo.huntLogStatus").
                            append(e.deviceRegistrationInfo.huntLogStatus).toString());
                    }
                    
                    device.updateHuntLogStatus(e.deviceRegistrationInfo.huntLogStatus);
                    huntLogStatusChanged = true;
                } else {
                    device.updateHuntLogStatus(e.deviceRegistrationInfo.huntLogStatus);
                }

                // Handle applicable switchover for CUCSF type devices:
                // switch between CiscoTerminal and CiscoRemoteTerminal if the protocol mode changed (Softphone/Deskphone vs Extend mode)
                if (device.getType() == 503) {
                    boolean needToSwitchProtocol = true;
                    // A type 503 device that registers with another protocol has its terminal
                    // removed and added again through the listener.
                    if (e.protocol == oldDeviceProtocol) {
                        needToSwitchProtocol = false;
                    }

                    if (traceModule.protocolDebugTraceEnabled()) {
                        if (!needToSwitchProtocol) {
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Device registered in the same mode with protocol ").append(e.protocol).append(", no need to switch its terminal type.").toString());
                        } else if (needToSwitchProtocol && (e.protocol == 3)) {
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Device registered in Extend mode, update device protocol from ").append(oldDeviceProtocol).append(" to ").append(e.protocol).append(", and switch its terminal type from CiscoTerminal to CiscoRemoteTerminal.").toString());
                        } else {
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Device registered in Softphone/Deskphone mode, update device protocol from ").append(oldDeviceProtocol).append(" to ").append(e.protocol).append(", and switch its terminal type from CiscoRemoteTerminal to CiscoTerminal.").toString());
                        }
                    }

                    if (needToSwitchProtocol) {
                        try {
                            if (traceModule.protocolDebugTraceEnabled()) {
                                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceRegisteredEventWithLineInfo event: Recreating CUCSF terminal with new protocol and terminal type.").toString());
                            }

                            // Close the device before removing the terminal
                            if (device.isOpen() && !device.isRegisteredExtendByThisApp()) {
                                if (traceModule.protocolDebugTraceEnabled()) {
                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                    " DeviceRegisteredEventWithLineInfo event: Registration not initiated by this app, first close device and lines if opened ...").toString());
                                }

                                try {
                                    device.CloseForProtocolSwitchover();
                                }
                                catch (Exception ex) {
                                   // Only exceptions other than OutOfServiceException are traced.
                                   if (!(ex instanceof OutOfServiceException)) {
                                       traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                    " DeviceRegisteredEventWithLineInfo event: Caught OutOfServiceException while closing device for protocol switchover, exception: ").append(ex).toString());
                                   }
                                }
                            }

                            if (traceModule.protocolDebugTraceEnabled()) {
                                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceRegisteredEventWithLineInfo event: Remove existing terminal from device, then add new terminal based on new protocol (").append(e.protocol).append(")").toString());
                            }
                            // This is the notifyDeviceRemoved method, not the providerRetryThread
                            // field.
                            notifyDeviceRemoved(device, 0);

                            // After a device terminal is removed, set the protocol to be the new protocol
                            device.setProtocol(e.protocol);
                            
                            // The new protocol is set between the removal and the add, so the add
                            // sees it.
                            notifyDeviceAdded(device, 0);
                            // Clear the extend flags unless the device is now in remote destination mode
                            if (e.protocol != 3) {
                                device.setIsRegisteredExtendByThisApp(false);
                                device.setIsMyAppLastToSetActiveRD(false);
                            }
                            
                            // The device is looked up again after the remove and add callbacks; if
                            // it is gone, the event ends before DeviceRegistered.
                            device = deviceMap.get(e.deviceName);
                            
                            if (device == null) {
                                if (traceModule.protocolDebugTraceEnabled()) {
                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                            " DeviceRegisteredEventWithLineInfo event: ERROR!! Device not found in device map!! Device (").append(e.deviceName).append(") failed to recreate terminal type!!!").toString());
                                }
                                return;
                            }
                        }
                        catch (Exception ex) {
                            if (traceModule.protocolDebugTraceEnabled()) {
                                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" Exception error in recreating terminal for CUCSF registration (Device: ").append(device.getName()).append("): ").append(ex).toString());
                            }
                        }
                    } // if needToSwitchProtocol
                    else {
                        if (traceModule.protocolDebugTraceEnabled()) {
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: No switching.").toString());
                        }
                    }

                    // Re-open the device if this app registered it in extend mode
                    if (device.isRegisteredExtendByThisApp()) {
                        if (traceModule.protocolDebugTraceEnabled()) {
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                    " DeviceRegisteredEventWithLineInfo event: Re-open device terminal and lines, if previously closed ...").toString());
                        }
                        notifyDeviceOpenedTerminal(device, 0);
                    }
                   
                } // if device type = cucsf

                if (traceModule.protocolDebugTraceEnabled()) {
                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                            " DeviceRegisteredEventWithLineInfo event: Device Type=").append(device.getType()).append(
                            ",TypeName=").append(device.getTypeName()).append(",Protocol=").append(device.getProtocol()).append(
                            ",DeviceHandle=").append(device.getHandle()).append(",isRegistered=").append(device.isRegistered()).append(
                            ",isRegisteredExtendByThisApp=").append(device.isRegisteredExtendByThisApp()).append(",RegistrationType=").append(device.getRegistrationType()).append(",isOpen=").append(device.isOpen()).append(
                            ",isControlled=").append(device.isControlled()).append(",isRestricted=").append(device.isRestricted()).append(",AllowsRegistration=").append(device.getAllowsRegistration()).append(")").toString());
                }

                // The reported CTI control value goes to the listener as the last argument.
                providerListener.DeviceRegistered(device, reason, userID, lineInfoStatus, e.deviceRegistrationInfo.encodingType, deviceInfo.locale, ctl);

                if (huntLogStatusChanged) {

                    device.setHuntLogStatus(e.deviceRegistrationInfo.huntLogStatus);
                    huntLogStatusChanged = false;
                    
                }

            }

        } // DeviceRegisteredEventWithLineInfo
        else if (anEvent instanceof DeviceLineInfoEvent) {
            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" Received DeviceLineInfoEvent")
                                                .toString());
            }
            DeviceLineInfoEvent deviceLineInfo = (DeviceLineInfoEvent) anEvent;

            // On error, remember the failed device or retry fetching it
            if (deviceLineInfo.eventStatusCode != 0) {
                if (traceModule.protocolDebugTraceEnabled()) {
                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                            "Error with DeviceLineInfoEvent received for device: ").append(deviceLineInfo.deviceName).append(
                            " with error: ").append(deviceLineInfo.eventStatusCode).toString());
                }

                // collectFailedDevices decides what a failed DeviceLineInfoEvent does. When it is set, each
                // failing name is recorded once in failedDevices, and the same name failing again sets
                // deviceFailedTwice. When it is clear, a single RetryFetchThread is created for the
                // first failing device, and later failures only call startRetryingFetch on that
                // thread.
                if (collectFailedDevices) {
                    // A name is recorded once; a second failure of the same name sets
                    // deviceFailedTwice instead.
                    if (!failedDevices.contains(deviceLineInfo.deviceName)) {
                        failedDevices.addElement(deviceLineInfo.deviceName);
                    } else {
                        if (traceModule.protocolDebugTraceEnabled()) {
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "There are still failed devices, throwing error.").toString());
                        }
                        deviceFailedTwice = true;
                    }

                } else {
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                "Error with DeviceLineInfoEvent, retry fetch for device: ").append(
                                deviceLineInfo.deviceName).toString());
                    }
                    // retryFetchStarted is never cleared in this method, so at most one
                    // RetryFetchThread is created here, named after the first failing device.
                    if (!retryFetchStarted) {
                        retryFetchStarted = true;
                        retryFetchThread = new RetryFetchThread(this, deviceLineInfo.deviceName);
                        retryFetchThread.start();
                        retryFetchThread.startRetryingFetch();
                    } else if (retryFetchThread != null) {
                        retryFetchThread.startRetryingFetch();
                    }

                }

            } else {
                int eventContent = deviceLineInfo.eventContent;
                boolean moreLines = deviceLineInfo.moreLines;
                // Same meaning of eventContent as for DeviceRegisteredEventWithLineInfo: 0 is an
                // error, 8 only lines, any other value device data.
                if (eventContent == 0) {
                    traceModule.errorTrace(
                            "ERROR: DeviceLineInfoEvent received contains neither device or line info!!!");
                } else if (eventContent == 8) {
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                " Received DeviceLineInfoEvent with Line Info only").toString());
                    }
                    LineInfo lines[] = deviceLineInfo.lineInfo;
                    // remember the control mode bit map.
                    lastControlModeBitMap = deviceLineInfo.controlModeBitMap;
                    // this is accumulated event for line information received.
                    Device deviceObj = deviceMap.get(deviceLineInfo.deviceName);
                    if (deviceObj != null) {
                        deviceObj.updateLines(lines, moreLines);
                        // deviceReceived is signalled only when the 2 bit is set in lastControlModeBitMap,
                        // canControlAnyDevice() holds, and this is the last chunk. For example,
                        // lastControlModeBitMap 3 with moreLines true keeps waiting, and the next chunk with
                        // moreLines false sets deviceReceived.
                        if (((lastControlModeBitMap & 2) == 2) && canControlAnyDevice()) {
                            if (deviceReceived != null && !moreLines) {
                                deviceReceived.set();
                            }
                        }

                    } else {
                        traceModule.errorTrace(
                                "ERROR: DeviceLineInfoEvent with line info only received without corresponding device info!!!");
                    }
                } else { // either Device info; or both Device/Line info

                    // If CiscoSparkDevice type,  we will ignore the DeviceLineInfoEvent
                    if (deviceLineInfo.deviceInfoStatic.deviceType == 36235) {
                        if (traceModule.protocolDebugTraceEnabled())
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                    " Ignoring DeviceLineInfoEvent for CTI Spark Device").toString());

                    } else {
                        if (traceModule.protocolDebugTraceEnabled()) {
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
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
                        lastControlModeBitMap = deviceLineInfo.controlModeBitMap;
                        Integer pucState = null;
                        // The stored state from devicePucMap is passed as
                        // 0 when absent and removed after a successful update, so it applies to
                        // one update only. The name is also dropped from devicesAwaitingInfo. If
                        // updateDevicesAndLines throws, both entries stay and the handler still
                        // goes on to look the device up.
                        try {
                            // check if the device is a hoteled device.
                            pucState = (Integer) devicePucMap.get(deviceInfo.name);

                            // moreLines goes in the isUnmonitored position and so reaches
                            // Device.updateLines.
                            updateDevicesAndLines(deviceInfo, lines, true, lastControlModeBitMap,
                                    (pucState == null ? 0 : pucState.intValue()), moreLines);
                            devicePucMap.remove(deviceInfo.name);
                            if (devicesAwaitingInfo.contains(deviceInfo.name))
                                devicesAwaitingInfo.removeElement(deviceInfo.name);
                        } catch (Exception e1) {
                            if (traceModule.protocolDebugTraceEnabled()) {
                                traceModule.protocolDebugTrace(new StringBuffer().append(
                                        "ERROR in updateDevicesAndLines: ").append(e1.toString()).toString());
                            }
                        }

                        // Looked up again because updateDevicesAndLines may have just created it;
                        // if creation failed, only the error trace at the end runs.
                        Device device = deviceMap.get(deviceLineInfo.deviceName);
                        if (device != null) {

                            device.setIPAddressingMode(deviceInfo.ipAddressingMode);

                            // Compares the stored values, with changedCapabilityMask XORed into the
                            // capability bitmask, against the incoming values. This runs before
                            // roleOverMode, supportsFeature and restriction are copied from
                            // deviceInfo further down, so the device fields here still hold the
                            // previous values.
                            if (device.canAppControlDevice(
                                      changedCapabilityMask ^ this.getProviderCapabilityBitmask(), device.getSupportsFeature(),
 									  device.getRoleOverMode(), device.isRestricted()) !=
                            		   device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                            				deviceInfo.supportsFeature, deviceInfo.roleOverMode, deviceInfo.isRestricted)) {
                            	int reason1 = -1932787502;
                            	if (device.isRestricted() != deviceInfo.isRestricted) {
                            		reason1 = -1932787502;
                            	}
                            	else {
                            		if (device.canAppControlDevice(
                                            changedCapabilityMask ^ this.getProviderCapabilityBitmask(), device.getSupportsFeature(),
         									  								device.getRoleOverMode(), false) !=
                                    		   device.canAppControlDevice(this.getProviderCapabilityBitmask(),
                                    				deviceInfo.supportsFeature, deviceInfo.roleOverMode, false)) {
                                		reason1 = -1932787472;
                                	}

                            	}
                            	// Decides between DeviceRestricted and DeviceActivated from the
                            	// incoming values and the plain bitmask; one of the two callbacks
                            	// fires for every mismatch found above.
                            	if (device.canAppControlDevice(this.getProviderCapabilityBitmask(), deviceInfo.supportsFeature,
										deviceInfo.roleOverMode, deviceInfo.isRestricted) == false) {
                            			device.disableReOpen();
                            			providerListener.DeviceRestricted(device, reason1);
                            	}
                            	else {
                            			providerListener.DeviceActivated(device);
                            	}
                            }
                            device.setRoleOverMode(deviceInfo.roleOverMode);
                            device.setSupportsFeature(deviceInfo.supportsFeature);

                            device.setBuiltInBridgeEnabled(deviceInfo.isBIBEnabled);
                            device.setRestricted(deviceInfo.isRestricted); 

                            // The device's control flag follows the event's control mode bit map,
                            // as its type name follows the event's.
                            device.setDeviceControlFlag(lastControlModeBitMap);
                            device.setTypeName(deviceInfo.devTypeName);

                            // Set the Remote Destination capability on the device
                            if ((device.getType() == 635) || 
                            (device.getProtocol() == 3)) {
                            if (traceModule.protocolDebugTraceEnabled()) {
                                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceLineInfoEvent event: Device (type:").append(device.getType()).append(
                                        ") support RD").toString());
                                       }
                                boolean rdEnabledAlarmDisabled = false;
                                // RD configuration changes are reported to the App only after a
                                // successful get-all-devices-and-lines request.
                                if(allDevicesReceived!=null && 
                                        allDevicesReceived.test() &&
                                        allDevicesCompletedEvent!=null &&
                                        allDevicesCompletedEvent.result==0){
                                    rdEnabledAlarmDisabled = true;
                                }


                                if (16 == (eventContent & 0x10)) {
                                    if (traceModule.protocolDebugTraceEnabled()) {
                                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                " DeviceLineInfoEvent event: eventContent contains REMOTE_DESTINATION_INFO. Setting device with RDs.").toString());
                                    }
                                    // Old active RDs are read before the new list replaces them,
                                    // for the reset further down.
                                    CCNRemoteDestinationInfo[] oldActiveRDs = device.getActiveRemoteDestinations();
                                    CCNRemoteDestinationInfo[] oldRDs = device.getAllRemoteDestinations();
                                    CCNRemoteDestinationInfo[] newRDs = toRemoteDestinationInfos(deviceLineInfo.remoteDestinationsInfo);
                                    device.setDeviceRemoteDestinations(newRDs);
                                    // Signal event receipt, in case we're waiting for event
                                    device.notifyProviderDeviceConfigurationChangedEvent_V2_Semaphore();
                                    if (traceModule.protocolDebugTraceEnabled()) {
                                         traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                                " DeviceLineInfoEvent event. Notify ProviderDeviceConfigurationChangedEvent_V2_Semaphore.").toString());
                                    }
                                    
                                    if (oldRDs == null) {
                                        if (newRDs == null) {
                                            // No RD, nothing to do                                
                                            if (traceModule.protocolDebugTraceEnabled()) {
                                                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                    " DeviceLineInfoEvent event: Device remains having no RD.").toString());
                                            }
                                        }
                                        else {
                                            // Device originally has no RD, RDs are now added
                                            if (traceModule.protocolDebugTraceEnabled()) {
                                                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                        " DeviceLineInfoEvent event: Device originally has no RD, now it has ").append(newRDs.length).append(" RDs").toString());
                                            }
                                        }
                                    }
                                    else {
                                        if (newRDs == null) {
                                            // Device originally has RD, but now all RDs are removed. 
                                            if (traceModule.protocolDebugTraceEnabled()) {
                                                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                        " DeviceLineInfoEvent event: Device originally has ").append(oldRDs.length).append(" RDs, now it has no RD.").toString());
                                            }
                                            if (rdEnabledAlarmDisabled == true){
                                              providerListener.ProviderDeviceConfigurationChanged_V2(device, null);
                                            }
                                          }
                                        else {
                                             
                                             // See if the RDs configuration change.
                                               
                                             // If number of RDs change, the configuration of RDs must have changed.
                                            if (oldRDs.length != newRDs.length) {
                                                // RD configuration has changed, call App callback
                                                if (traceModule.protocolDebugTraceEnabled()) {
                                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                            " DeviceLineInfoEvent event: Device's RD(s) has changed.").toString());
                                                }
                                         
                                                // Notify the Application
                                                if (rdEnabledAlarmDisabled == true){
                                                   providerListener.ProviderDeviceConfigurationChanged_V2(device, newRDs);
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
                                                    if (traceModule.protocolDebugTraceEnabled()) {
                                                         traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                                  " DeviceLineInfoEvent event: Device's RD(s) has changed..").toString());
                                                    }
                                                    // RD configuration has changed, call App callback
                                                    if (rdEnabledAlarmDisabled == true){
                                                       providerListener.ProviderDeviceConfigurationChanged_V2(device, newRDs);   
                                                    }
                                                }
                                                else {
                                                    if (traceModule.protocolDebugTraceEnabled()) {
                                                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                                " DeviceLineInfoEvent event: Device's RD(s) has no changes, no need to notify application.").toString());
                                                    }
                                                }
                                            }
                                        }
                                        
                                        // A ResetActiveRDThread re-applies oldActiveRDs[0] only
                                        // when providerRetry is set (traced as the provider
                                        // being in retry) and this app was the last to set an
                                        // active RD. Other active entries are not reset. The reset
                                        // runs on its own thread, so this handler does not wait
                                        // for it.
                                        if (providerRetry) {
                                            if (device.isMyAppLastToSetActiveRD() && (oldActiveRDs != null) && (oldActiveRDs.length > 0)) {
                                                // Reset the first previously active RD
                                                if (traceModule.protocolDebugTraceEnabled()) {
                                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                        " DeviceLineInfoEvent event: Provider in retry, it is the last app to set an active RD (" +
                                                        "Number: ").append(oldActiveRDs[0].getRemoteDestinationNumber()).append(
                                                        ") for this device, so need to reset it again.").toString());
                                                }

                                                new ResetActiveRDThread(this, device, oldActiveRDs[0].getRemoteDestinationNumber()).start();
                                            }
                                            else {
                                                if (traceModule.protocolDebugTraceEnabled()) {
                                                    if (!device.isMyAppLastToSetActiveRD()) {
                                                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                                " DeviceLineInfoEvent event: Provider in retry, this app is not the last one to set an active RD, so no need to reset it.").toString());
                                                    }
                                                    else if ((oldActiveRDs == null) || (oldActiveRDs.length == 0)) {
                                                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                                " DeviceLineInfoEvent event: Provider in retry, no active RD previously set, so no need to reset it.").toString());
                                                    }
                                                }
                                            }
                                        }
                                        else {
                                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                                " DeviceLineInfoEvent event: Provider not in retry.").toString());
                                        }
                                    }
                                } // if eventContent and REMOTE_DESTINATION_INFO
                                else {
                                    if (traceModule.protocolDebugTraceEnabled()) {
                                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                            " DeviceLineInfoEvent event: eventContent (").append(eventContent).append(") does not contain REMOTE_DESTINATION_INFO").toString());
                                    }
                                } // if else eventContent and REMOTE_DESTINATION_INFO
                            } // if Device type is RD
                            else {
                                if (traceModule.protocolDebugTraceEnabled()) {
                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(" ").append(device).append(
                                        " DeviceLineInfoEvent event: Device (type:").append(device.getType()).append(
                                        ") does not support RD").toString());
                                }
                                device.setDeviceRemoteDestinations(null);
                            }

                            // registrationStatus 1 stores the registration data and sends
                            // DeviceRegistered with reason 0. A value of 2 calls device.setRegistered(false)
                            // and sends no callback. Any other value is only traced.
                            if (registrationStatus == 1) {
                                // Same IP mode mapping as for the registered event; a mode other
                                // than 0, 1 or 2 is traced and leaves the addresses as they were.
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
                                    traceModule.protocolDebugTrace("Invalid (or not used by JTAPI)! IP Addressing Mode is: " +
                                            deviceLineInfo.deviceRegistrationInfo.activeIpAddrMode);
                                }

                                lineInfoStatus = deviceLineInfo.deviceRegistrationInfo.mediaTermination;

                                reason = 0;

                                device.setRegistrationType(lineInfoStatus);

                                // set the device user and app policy
                                device.setDeviceUserPolicy(deviceLineInfo.deviceRegistrationInfo.deviceUserPolicy);
                                device.setDeviceAppPolicy(deviceLineInfo.deviceRegistrationInfo.deviceAppPolicy);
                                // The CTI control value is stored on the device before
                                // DeviceRegistered and also passed along with it.
                                device.setCtiControl(deviceLineInfo.deviceRegistrationInfo.CtiControllable);
                                
                                // set the multi-media capabilityInfo
                                device.setMultiMediaCapabilityInfo(toMultiMediaCapabilityInfo(deviceLineInfo.deviceRegistrationInfo.deviceMultiMediaCapabilityBitMask, 
                                        deviceLineInfo.deviceRegistrationInfo.deviceMultiMediaCapability.videoCapability,
                                        deviceLineInfo.deviceRegistrationInfo.deviceMultiMediaCapability.telepresenceInfo,
                                        deviceLineInfo.deviceRegistrationInfo.deviceMultiMediaCapability.screenCount));
                              
                                device.setRegistered(true);
                                
                                device.updateHuntLogStatus(deviceLineInfo.deviceRegistrationInfo.huntLogStatus);
                                
                                userID = deviceLineInfo.deviceRegistrationInfo.unicodeLoginUserID.unicodedisplayName;

                                providerListener.DeviceRegistered(device, reason, userID, lineInfoStatus, deviceLineInfo.deviceRegistrationInfo.encodingType, deviceInfo.locale, deviceLineInfo.deviceRegistrationInfo.CtiControllable);
                            } else if (registrationStatus == 2) {
                                device.setRegistered(false);
                            } else {
                                if (traceModule.protocolDebugTraceEnabled()) {
                                    traceModule.protocolDebugTrace("Registration status of device is unknown.");
                                }
                            }
                            if (((lastControlModeBitMap & 2) == 2) && canControlAnyDevice()) {
                                if (deviceReceived != null && !moreLines) {
                                    deviceReceived.set();
                                }
                            }
                        } else {
                            traceModule.protocolDebugTrace("Error: Device never created successfully!");
                        }

                    }

                }

            }

        } else if (anEvent instanceof ProviderGetAllDevicesAndLinesCompletedEvent) {

            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderGetAllDevicesAndLinesCompletedEvent").toString());
            }

            // Every completion event is stored, whatever its requestId. allDevicesReceived is
            // signalled only for the request numbered allDevicesRequestID. The RD callback gates
            // read the result of whichever event was stored last.
            allDevicesCompletedEvent = (ProviderGetAllDevicesAndLinesCompletedEvent) anEvent;
            // Only the completion for the current request wakes tryOpen; one from another request
            // is stored but signals nothing.
            if (allDevicesCompletedEvent.requestId == allDevicesRequestID) {
                // signal completion to the waiting thread for this request.
                allDevicesReceived.set();
                
            }

        } else if (anEvent instanceof ProviderGetSingleDeviceAndLinesCompletedEvent) {

            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderGetSingleDeviceAndLinesCompletedEvent ").toString());
            }

        } else if (anEvent instanceof ProviderOutOfServiceEvent) {

            // Out-of-service handling is left entirely to handleOutOfService(); nothing else in this
            // method reacts to it.
            handleOutOfService();
        
        } else if (anEvent instanceof ProviderUserChangedEvent) {
            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received DirDeviceChangeNotifyEvent").toString());
            }

            ProviderUserChangedEvent event = (ProviderUserChangedEvent) anEvent;
            if (event.deviceInfo != null) {
                if (event.deviceInfo.type == 36235) {
                    if (traceModule.protocolDebugTraceEnabled())
                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                "Ignoring ProviderUserChangedEvent for CTI Spark Device").toString());
                } else {

                    DeviceInfo deviceInfo = event.deviceInfo;
                    // The event's control flags become lastControlModeBitMap first, so
                    // isUserLoggedIn further down reads this event's bits.
                    lastControlModeBitMap = event.deviceControlFlagBitMask;

                    // The PUC reason is stored unless control bit 1 is set and the notice is 259
                    // or 260; e.g. 258 is stored as 2, while 259 with bit 1 set is not stored.
                    if ((lastControlModeBitMap & 1) == 0 || (event.typeOfNotification != 259 && event.typeOfNotification != 260))
                        devicePucMap.put(deviceInfo.name, new Integer(toPucReason(event.typeOfNotification)));

                    capabilitiesInfo = event.providerCapabilitiesInfo;
                    
                    // The event's capabilities are applied before the device work below, so
                    // privilege callbacks come first.
                    updateCapabilities();

                    // Notices 1, 257 and 259: an unknown device is fetched through a posted
                    // request; a known one only gets the new control flags.
                    if ((event.typeOfNotification == 1) || 
                            (event.typeOfNotification == 257) || 
                            (event.typeOfNotification == 259)) {
                        if (traceModule.protocolDebugTraceEnabled())
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "In PUC DEVICEADD/DEVICEADDBYEMNOTIFICATION/DEVICEADDBYPROFILEADDNOTIFICATION: ").
                                    append(event.typeOfNotification).append(" and control flag is: ").append(lastControlModeBitMap).toString());
                        Device device = deviceMap.get(deviceInfo.name); 
                        if (device == null) {
                            try {
                                postRequest(new ProviderGetSingleDeviceAndLinesRequest(nextSequenceNumber(),
                                    deviceInfo.name));

                            }
                            catch (CCNException err) {
                                int hResult = err.getHResult();
                                if (traceModule.protocolDebugTraceEnabled()) {
                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(
                                        deviceInfo.name).append(" with error: ").append(hResult).toString());
                                }

                            }

                        }
                        else {
                            device.setDeviceControlFlag(lastControlModeBitMap);
                        }
                    }  else if ((event.typeOfNotification == 258) || 
                                    (!isUserLoggedIn() && event.typeOfNotification == 260))  {

                        // For 258, or 260 while bit 4 is clear, the flags are updated; with no
                        // flags left the device is dropped, and on 258 a still-flagged
                        // unregistered device is fetched again.
                        Device device = deviceMap.get(deviceInfo.name);
                        if (device != null) {
                        device.setDeviceControlFlag(lastControlModeBitMap);
                        if (event.deviceControlFlagBitMask == 0)
                        dropDevice(deviceInfo, true, lastControlModeBitMap,
                                        toPucReason(event.typeOfNotification));
                        else if (((event.deviceControlFlagBitMask != 0) && !device.isRegistered())
                                && (event.typeOfNotification == 258)) 
                        {
                            try {
                                postRequest(new ProviderGetSingleDeviceAndLinesRequest(nextSequenceNumber(),
                                 deviceInfo.name));

                            }
                            catch (CCNException err) {
                                int hResult = err.getHResult();
                                if (traceModule.protocolDebugTraceEnabled()) {
                                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(
                                            deviceInfo.name).append(" with error: ").append(hResult).toString());
                                }

                            }

                        }
                        }

                    
                    } else if ((event.typeOfNotification == 2)) {
                    	if (traceModule.protocolDebugTraceEnabled())
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "In PUC DEVICEREMOVE: ").
                                    append(event.typeOfNotification).append(" and control flag is: ").append(lastControlModeBitMap).toString());
                    	// Notice 2 releases control and applies the flags; dropDevice then removes
                    	// the device only if those flags are 0, and is called even for an unknown
                    	// name.
                    	Device device = deviceMap.get(deviceInfo.name);
                    	if (device != null) {
                    		device.setControlled(false);
                    		device.setDeviceControlFlag(lastControlModeBitMap);
                    	}

						dropDevice(deviceInfo, true, lastControlModeBitMap,0);
                    } else if (event.typeOfNotification == 9) {
                        // Notice 9 clears the device's flags and control and drops it.
                        handleDeviceDeletedFromDb(deviceInfo);
                    }  else if (event.typeOfNotification == 262) {
                    	if (traceModule.protocolDebugTraceEnabled())
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "In PUC DEVICEACQUIRENOTIFICATION: ").
                                    append(event.typeOfNotification).append(" and control flag is: ").append(lastControlModeBitMap).toString());
                    	// Notices 262 and 263 set and clear the dynamic flag; 263 also drops the
                    	// device when its new flags are 0.
                    	Device device = deviceMap.get(deviceInfo.name); 
                    	if (device != null) {
                    		device.setDeviceControlFlag(lastControlModeBitMap);
                    		device.setCreatedDynamically(true);
                    	}
                    } else if (event.typeOfNotification == 263) {
                    	if (traceModule.protocolDebugTraceEnabled())
                            traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                    "In PUC DEVICEDEACQUIRENOTIFICATION: ").
                                    append(event.typeOfNotification).append(" and control flag is: ").append(lastControlModeBitMap).toString());
                    	Device device = deviceMap.get(deviceInfo.name);
                    	if (device != null) {
                    		device.setDeviceControlFlag(lastControlModeBitMap);
                    		device.setCreatedDynamically(false);
                    		dropDevice(deviceInfo, true, lastControlModeBitMap,0);
                    	}
                    }
                    // Runs after any notification type when bit 1 or bit 2 of changedCapabilityMask
                    // is set, that is when (changedCapabilityMask & 3) != 0.
                    if (((changedCapabilityMask & 1) != 0) || ((changedCapabilityMask & 2) != 0))
                        refreshDeviceRestriction();

                }

            }
        }
         else if (anEvent instanceof ProviderDeviceEMLoginStatusChangedEvent) {
            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceEMLoginStatusChangedEvent").toString());
            }
            ProviderDeviceEMLoginStatusChangedEvent statusEvent = (ProviderDeviceEMLoginStatusChangedEvent) anEvent;
            // Re-fetch an unregistered device whose EM status changed, unless it is an external phone device
            Device device = deviceMap.get(statusEvent.deviceName);
            if ((device != null)
                    && !device.isRegistered()
                    && (statusEvent.EMStatus != 1)
                    && ((device.getDeviceControlFlag() & 4) == 0)
                    && ((device.getDeviceControlFlag() & 8) == 0)) {
                try {

                    postRequest(new ProviderGetSingleDeviceAndLinesRequest(nextSequenceNumber(),
                                statusEvent.deviceName));

                }
                catch (CCNException err) {
                    int hResult = err.getHResult();
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append("Error with device: ").append(
                                statusEvent.deviceName).append(" with error: ").append(hResult).toString());
                    }

                }

            }

        } else if (anEvent instanceof ProviderFeatureActivationUnRegisteredEvent) {

            ProviderFeatureActivationUnRegisteredEvent featureUnregisterEvent = 
                	(ProviderFeatureActivationUnRegisteredEvent) anEvent;
            
            providerListener.FeatureActivationUnRegistered(featureUnregisterEvent.featureID,
                                 featureUnregisterEvent.reason);

        }

        else if (anEvent instanceof ProviderFeatureActivatedEvent) {
            // Feature registration case, notify the listener
            // of the feature activated event

            notifyFeatureActivated((ProviderFeatureActivatedEvent) anEvent);
        }

        else if (anEvent instanceof ProviderClosedEvent) {

            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderClosedEvent").toString());
            }

            ProviderClosedEvent e = (ProviderClosedEvent) anEvent;
            // Reason 6 first calls handleSuperProviderRemoval and then still reaches the final
            // else, so the session also ends. Reasons 8, 9, 11 and 13 notify ProviderClosed and
            // call shutdown(), but sessionEnded is not called for them here.
            if (e.reason == 6) {
                handleSuperProviderRemoval();
            }

            // Handle CERTCOMPROMISED, CAPFINFOUNAVAILABLE, UNAUTHORIZEDFORTLS and
            // AUTHENTICATION_TYPE_ON_UNSUPPORTED_PORT specially
            if ((e.reason == 9) ||
                    (e.reason == 8) ||
                    (e.reason == 11) ||
                    (e.reason == 13) ) {
                if (traceModule.protocolDebugTraceEnabled()) {
                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                            " Received ProviderClosedEvent with reason CERTCOMPROMISED or CAPFINFOUNAVAILABLE or UNAUTHORIZEDFORTLS or AUTHENTICATION_TYPE_ON_UNSUPPORTED_PORT, reason=").append(e.reason).toString());
                }
                providerListener.ProviderClosed(e.reason);
                shutdown();
            } 
            else if (e.reason == 7) {
                if (traceModule.protocolDebugTraceEnabled()) {
                    traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                            " Received ProviderClosedEvent with reason DUPLICATECERTUSED").toString());
                }
                // Reason 7 ends the session first and then interrupts the retry thread held in the
                // providerRetryThread field. A failure to interrupt is only traced.
                sessionEnded(this);
                if(providerRetryThread != null){
                    try{
                        // stop the retry thread.
                        providerRetryThread.interrupt();
                        
                    }catch(Exception ex){
                        if (traceModule.miscDebugTraceEnabled()) {
                            traceModule.miscDebugTrace(new StringBuffer().append(this)
                                    .append("Provider closed ")
                                    .append(ex).toString());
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
                // Only reason 1 removes the device, and RemoveDevice also sends a deacquire
                // request and waits for it on this thread.
                String deviceName = deacquireEvent.deviceName;
                try {
                    RemoveDevice(deviceName);
                }
                catch (Exception ex) {
                    if (traceModule.miscDebugTraceEnabled()) {
                        traceModule.miscDebugTrace(new StringBuffer().append(this).append(" Error in Deacquiring Device = ").append(
                                deviceName).append(ex).toString());
                    }
                }

            }
        }

        else if (anEvent instanceof ProviderCallParkDNChangedEvent) {
            // First close all the existing parkDns 
            Enumeration parkDns = null;
            try {
                // The current park DN lines are closed, the list is fetched again with new Line
                // objects, and the new lines are reopened with the stored listener if one is set.
                parkDns = EnumerateParkDns();
            }
            catch (Exception ex) {
                if (traceModule.miscDebugTraceEnabled()) {
                    traceModule.miscDebugTrace(new StringBuffer().append(this).append("Exception to enumerateParkDns" +
                                                                                  " in ProviderCallParkDNChangedEvent ").append(
                            ex).toString());
                }
            }

            if (parkDns != null) {
                while (parkDns.hasMoreElements()) {

                    ICCNLine parkDnObject = (ICCNLine) parkDns.nextElement();
                    try {
                        parkDnObject.Close();
                    }
                    catch (Exception ex) {
                        if (traceModule.miscDebugTraceEnabled()) {
                            traceModule.miscDebugTrace(new StringBuffer().append(this).append(
                                    " Exception in closing Park DN = ").append(parkDnObject.getName()).append(
                                    ":").append(parkDnObject.getPartition()).append(
                                    ex).toString());
                        }
                    }
                    if (traceModule.miscDebugTraceEnabled()) {
                        traceModule.miscDebugTrace(new StringBuffer().append(this).append(" Park Dn Closed = ").append(
                                parkDnObject.getName()).append(":").append(parkDnObject.getPartition()).toString());
                    }

                }
            }
            try {
                fetchParkDns();
            }
            catch (Exception ex) {
                if (traceModule.miscDebugTraceEnabled()) {
                    traceModule.miscDebugTrace(new StringBuffer().append(this).append(" Exception in createParkDns "
                                                                                + " = ").append(
                            ex).toString());
                }
            }
            // check if I am already initialized with park dns
            if (parkDnListener != null) // if initialized. ok, make the call.
                OpenParkDns(parkDnListener);

        }

        else if (anEvent instanceof ProviderDeviceConfigurationChangedEvent) {

            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceConfigurationChangedEvent").toString());
            }

            ProviderDeviceConfigurationChangedEvent configEvent = (ProviderDeviceConfigurationChangedEvent) anEvent;
            VectorLight vDA = new VectorLight();

            // Known devices get the new IP addressing mode and are reported together in one array;
            // unknown names are only traced.
            for (int i = 0; i < configEvent.deviceConfigChange.length; i++) {

                Device device = deviceMap.get(configEvent.deviceConfigChange[i].deviceName);
                if (device != null) {
                    device.setIPAddressingMode(configEvent.deviceConfigChange[i].deviceConfigInfo.ipAddressingMode);
                    vDA.addElement(device);
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer()
                                .
                                append("ProviderDeviceConfigurationChangedEvent contain's valid device: ").append(
                                configEvent.deviceConfigChange[i].deviceName)
                                .
                                toString());

                    }
                } else {
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer()
                                .
                                append("ProviderDeviceConfigurationChangedEvent contain's invalid device: ").append(
                                configEvent.deviceConfigChange[i].deviceName)
                                .
                                toString());

                    }

                }

            }

            if (!vDA.isEmpty()) {
                Device deviceObs[] = new Device[vDA.size()];
                vDA.copyInto(deviceObs);
                providerListener.ProviderDeviceConfigurationChanged(deviceObs);
            } else {
                if (traceModule.protocolDebugTraceEnabled()) {
                    traceModule.protocolDebugTrace("ProviderDeviceConfigurationChangedEvent doesnt contain any valid device");
                }
            }
        } else if (anEvent instanceof ProviderCallPickupAlertEvent) {

            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderCallPickupAlertEvent").toString());
            }
            ProviderCallPickupAlertEvent e = (ProviderCallPickupAlertEvent) anEvent;
            // Arguments map one to one from the event; the global call ID is built from its call
            // manager and call IDs.
            providerListener.ProviderCallPickupAlert(e.pickupGroupNumber,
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

            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderPickupNotificationRegistrationClosedEvent").toString());
            }
			
            ProviderPickupNotificationRegistrationClosedEvent e =  (ProviderPickupNotificationRegistrationClosedEvent) anEvent;

            CCNPickupGroup pickupGroup = new CCNPickupGroup(e.pickupGroupNumber,
                                 e.pickupGroupPartition);
            // The group is forgotten so tryOpen does not register it again after a reconnect.
            if (pickupGroups.contains(pickupGroup)) {
                pickupGroups.removeElement(pickupGroup);
            }
   
            providerListener.ProviderPickupNotificationRegistrationClosedEvent(e.reason,
                                 e.pickupGroupNumber, e.pickupGroupPartition);

        } else if (anEvent instanceof ProviderDeviceLineAssociatedInfoEvent) {

            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceLineAssociatedInfoEvent").toString());
            }
            ProviderDeviceLineAssociatedInfoEvent e =  (ProviderDeviceLineAssociatedInfoEvent) anEvent;
            
			Device device = deviceMap.get(e.deviceName);
            if (device != null) {
                // The line is found by DN and partition on the device; unknown devices or lines
                // are skipped.
                Line l = (Line) device.GetLine(e.lineDn,
                                                 e.lineDPartition);
                if (l != null) {
                    l.associatedInfoChanged(e.voiceMailPilot);
                }

            }

        } else if (anEvent instanceof ProviderDeviceIPAddressChangedEvent) {

            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceIPAddressChangedEvent").toString());
            }
            String deviceName = null;
            ProviderDeviceIPAddressChangedEvent addressEvent = (ProviderDeviceIPAddressChangedEvent) anEvent;
            if (addressEvent != null) {
                deviceName = addressEvent.deviceName;
            }
            
            Device devObj = deviceMap.get(deviceName);
            if (devObj != null) {
                // Same IP mode mapping as elsewhere; a mode other than 0, 1 or 2 leaves the
                // addresses as they were, and the listener is told in any case.
                if (addressEvent.activeIPAddrMode == 2) {
                    devObj.setRegisteredIPAddressingMode(addressEvent.activeIPAddrMode);
                    devObj.setIPV4Address(addressEvent.ipV4Addr);
                    devObj.setIPV6Address(addressEvent.ipV6Addr);
                } else if (addressEvent.activeIPAddrMode == 0) {
                    devObj.setRegisteredIPAddressingMode(addressEvent.activeIPAddrMode);
                    devObj.setIPV4Address(addressEvent.ipV4Addr);
                    devObj.setIPV6Address(null);
                } else if (addressEvent.activeIPAddrMode == 1) {
                    devObj.setRegisteredIPAddressingMode(addressEvent.activeIPAddrMode);
                    devObj.setIPV6Address(addressEvent.ipV6Addr);
                    devObj.setIPV4Address(0);
                }
                providerListener.ProviderDeviceIPAddressChanged(devObj);
            }
        } else if (anEvent instanceof ProviderDeviceConfigurationChangedEvent_V2) {
            if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " Received ProviderDeviceConfigurationChangedEvent_V2").toString());
            }
            ProviderDeviceConfigurationChangedEvent_V2 configEvent = (ProviderDeviceConfigurationChangedEvent_V2) anEvent;
            handleDeviceConfigurationChanged_V2(configEvent);
        }

        else if (anEvent instanceof ProviderDeviceMultiMediaCapabilityChangedEvent) {
            Device devObj = null;
            int videoCapability = 0;
            CCNMultiMediaCapabilityInfo multiMediaCapInfo = null;
            ProviderDeviceMultiMediaCapabilityChangedEvent providerDevMultiMediaCapEvent = (ProviderDeviceMultiMediaCapabilityChangedEvent) anEvent;
            if (providerDevMultiMediaCapEvent != null) {
                String deviceName = providerDevMultiMediaCapEvent.deviceName;
                devObj = deviceMap.get(deviceName);
                if (devObj != null) {
                    multiMediaCapInfo = devObj.getMultiMediaCapabilityInfo();                   
                    // Only the video capability is replaced; telepresence info and screen count
                    // are kept from the current info.
                    devObj.setMultiMediaCapabilityInfo(new CCNMultiMediaCapabilityInfo(providerDevMultiMediaCapEvent.videoCapability,
                                                                                       multiMediaCapInfo.getTelepresenceInfo(),multiMediaCapInfo.getScreenCount()));                   
                    if (traceModule.protocolDebugTraceEnabled()) {
                        traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                                " Received ProviderDeviceMultiMediaCapabilityChangedEvent. videoCapability =").append(providerDevMultiMediaCapEvent.videoCapability).append(" deviceName: ").append(deviceName).toString());
                    }
                    
                }
                providerListener.ProviderDeviceMultimediaCapabilityChanged(devObj);
                
            } else if (traceModule.protocolDebugTraceEnabled()) {
                traceModule.protocolDebugTrace(new StringBuffer().append(this).append(
                        " ERROR: Received a null ProviderDeviceMultiMediaCapabilityChangedEvent event!").toString());
            }
        } 
    }


  public final boolean isUserLoggedIn() {
    // True when bit value 4 of lastControlModeBitMap is set.
    return ((lastControlModeBitMap & 4) != 0);
  }

  // Removes every dynamically created device from the device map.
  public final void handleSuperProviderRemoval() {
    // For each dynamically created device, SuperProvRemoveDevice clears only that flag; no entry
    // leaves deviceMap and no request is sent. A failure on one device is traced and the rest
    // continue.
    final Enumeration devices = deviceMap.elements();
    if (traceModule.protocolDebugTraceEnabled()) {
      traceModule.protocolDebugTrace(this + " HandleSuperProviderRemoval");
    }
    while (devices.hasMoreElements()) {
      final Device device = (Device) devices.nextElement();
      if (device != null) {
        try {
          if (device.isCreatedDynamically()) {
            if (traceModule.protocolDebugTraceEnabled()) {
              traceModule.protocolDebugTrace(this + " Removing CanControlAnyDevice  Device :" + device);
            }
            SuperProvRemoveDevice(device.getName());
          }
        }
        catch (Exception e) {
          if (traceModule.miscDebugTraceEnabled()) {
            traceModule.miscDebugTrace(this + " Exception in Removinfg Device = " + e + device.getName());
          }
        }
      }
    }
  }

  public final void fireProviderCapabilityChangedToApp(final ProviderCapability capability) {
    providerListener.providerCapabilityChanged(capability);
  }

  // Maps the codes 0x0101 to 0x0104 to 1 to 4; anything else gives 0.
  private int toPucReason(final int value) {
    // In decimal the codes are 257 to 260, notification types of ProviderUserChangedEvent; e.g.
    // 258 gives 2, while 1 or 262 give 0.
    switch (value) {
      case 0x0101:
        return 1;
      case 0x0102:
        return 2;
      case 0x0103:
        return 3;
      case 0x0104:
        return 4;
      default:
        return 0;
    }
  }

  /**
   * Runs after capability bits 1 or 2 flip. For each device whose control check changes between
   * the previous mask (recovered by the XOR) and the current one, canOpen chooses between
   * activating it with its lines and restricting it with reason -1932787472.
   */
  public final void refreshDeviceRestriction() {
    Enumeration ownedDevices = null;
    try {
      ownedDevices = EnumerateDevices();
    }
    catch(CCNException e) {
      traceModule.miscDebugTrace("Caught exception enumerating devices"+e);
    }
    if (ownedDevices == null) {
      return;
    }
    while (ownedDevices.hasMoreElements()) {
      final Device device = (Device) ownedDevices.nextElement();
      // Acts only on devices whose control check answers differently with the capability mask
      // XORed with changedCapabilityMask than with the plain mask. For example, mask 0b110 with
      // changedCapabilityMask 0b010 compares 0b100 against 0b110. When changedCapabilityMask is 0,
      // both calls get the same arguments.
      if (device.canAppControlDevice((changedCapabilityMask^getProviderCapabilityBitmask()), device.getSupportsFeature(), device.getRoleOverMode(), device.isRestricted()) != device.canAppControlDevice(getProviderCapabilityBitmask(), device.getSupportsFeature(), device.getRoleOverMode(), device.isRestricted())) {

        if (device.canOpen()) {
          if (traceModule.ctiImplDebugTraceEnabled()) {
            traceModule.ctiImplDebugTrace(this + "refreshDevicRestriction deviceActivated");
          }
          providerListener.DeviceActivated(device);
          final Enumeration lines = device.EnumerateLines();
          while (lines.hasMoreElements()) {
            final Line l = (Line) lines.nextElement();
            // A line is reactivated only if it is marked restricted and isLineRestricted is false.
            if (l != null && l.isRestricted() && !l.isLineRestricted()) {
              l.setIsRestricted(false);
              providerListener.LineActivated(device, l);
            }
          }
        }
        else {
          device.disableReOpen();
          if (traceModule.ctiImplDebugTraceEnabled()) {
            traceModule.ctiImplDebugTrace(this + "refreshDeviceRestriction: deviceRestricted");
          }
          providerListener.DeviceRestricted(device, -1932787472);
          final Enumeration lines = device.EnumerateLines();
          while (lines.hasMoreElements()) {
            final Line l = (Line) lines.nextElement();
            // Only lines not yet restricted are marked, stopped from reopening and reported.
            if (l != null && !l.isRestricted()) {
              l.setIsRestricted(true);
              l.disableReOpen();
              providerListener.LineRestricted(device, l, -1932787472);
            }
          }
        }

      }
    }
  }

  public final Hashtable getDevicePucMap() {
    return devicePucMap;
  }

  // Register to receive call alerting pickup events.
  public void registerPickupAlert(final String callPGNumber, final String callPickGroup) throws CCNException {
    // The group is remembered only after the server accepted the request, and at most once per
    // contains, so tryOpen can register it again after a reconnect.
    final Request request = new ProviderPickupNotificationRegisterRequest(nextSequenceNumber(), callPGNumber, callPickGroup);
    receiveResponse(sendRequest(request), ProviderPickupNotificationRegisterResponse.class);
    final CCNPickupGroup pickupGroup = new CCNPickupGroup(callPGNumber, callPickGroup);
    if (!pickupGroups.contains(pickupGroup)) {
      pickupGroups.addElement(pickupGroup);
    }
  }

  // Unregister to receive call alerting pickup events.
  public void unregisterPickupAlert(final String callPGNumber, final String callPickGroup) throws CCNException {
    // The group is forgotten only after the server accepted; a failed request leaves it in the
    // list.
    final Request request = new ProviderPickupNotificationUnregisterRequest(nextSequenceNumber(), callPGNumber, callPickGroup);
    receiveResponse(sendRequest(request), ProviderPickupNotificationUnregisterResponse.class);
    final CCNPickupGroup pickupGroup = new CCNPickupGroup(callPGNumber, callPickGroup);
    if (pickupGroups.contains(pickupGroup)) {
      pickupGroups.removeElement(pickupGroup);
    }
  }

  // returns the CCN pick up groups
  public CCNPickupGroup[] getRegisteredPickupGroups() {
    // Returns a new array; changing it does not touch the registered list.
    final CCNPickupGroup[] pgroups = new CCNPickupGroup[pickupGroups.size()];
    pickupGroups.copyInto(pgroups);
    return pgroups;
  }

  // returns the call redirect response timeout value in ms
  public final long getCallRedirectResponseTimeoutMillis() {
    return callRedirectResponseTimeoutMillis;
  }

  final void updateDeviceRegistration(final Device target, final DeviceRegisteredEvent e) {
    // Same activeIPAddrMode mapping as in handleProviderEvent, followed by both policies; nothing
    // else of the event is read.
    if (e.activeIPAddrMode == 2) {
      target.setRegisteredIPAddressingMode(e.activeIPAddrMode);
      target.setIPV4Address(e.ipV4addr);
      target.setIPV6Address(e.ipV6addr);
    }
    else if (e.activeIPAddrMode == 0) {
      target.setRegisteredIPAddressingMode(0);
      target.setIPV4Address(e.ipV4addr);
      target.setIPV6Address(null);

    }
    else if (e.activeIPAddrMode == 1) {
      target.setRegisteredIPAddressingMode(1);
      target.setIPV6Address(e.ipV6addr);
      target.setIPV4Address(0);

    }

    target.setDeviceUserPolicy(e.deviceUserPolicy);
    target.setDeviceAppPolicy(e.deviceAppPolicy);

  }

  /**
   * A fresh symmetric key encrypts the password; the key joined with the server nonce is then
   * encrypted with the server certificate, in the FIPS mode asked for. With no password, or on a
   * failure (only traced), any field not reached keeps its previous value.
   */
  private final void encryptPassword(final byte[] certificate, final boolean fipsEnabled, final String nonce) {
    if (loginPassword != null) {
      try {
        final CCMAsymmetricEncryption asymEnc = new CCMAsymmetricEncryption(this);
        final String key = asymEnc.getKey();
        encryptedPassword = asymEnc.encryptText_symmetric(loginPassword, key);
        encryptedKeyAndNonce = asymEnc.encryptText_asymmetric(key + nonce, certificate, fipsEnabled);
      }
      catch (Exception e) {
        if (traceModule.ctiImplDebugTraceEnabled()) {
          traceModule.ctiImplDebugTrace(this + " Exception in encryptPassword " + e);
        }
      }
    }
  }

  /**
   * Same steps as encryptPassword, with the OAuth token in place of the password and
   * encryptedOAuthToken as its result.
   */
  private final void encryptSSOOauthToken(final byte[] certificate, final boolean fipsEnabled, final String nonce) {
    if (ssoOAuthToken != null) {
      try {
        final CCMAsymmetricEncryption asymEnc = new CCMAsymmetricEncryption(this);
        final String key = asymEnc.getKey();
        encryptedOAuthToken = asymEnc.encryptText_symmetric(ssoOAuthToken, key);
        encryptedKeyAndNonce = asymEnc.encryptText_asymmetric(key + nonce, certificate, fipsEnabled);
      }
      catch (Exception e) {
        if (traceModule.ctiImplDebugTraceEnabled()) {
          traceModule.ctiImplDebugTrace(this + " Exception in encryptSSO_OauthToken " + e);
        }
      }
    }
  }

/**
 * Handles every queued event on its own thread: call events go to the Call found by handle, line
 * events to the Line, device events to the Device, and provider events to handleProviderEvent.
 * Call, line and device events whose target is not found are traced and dropped.
 */
class EventThread extends MessageThread
{
    /**
     * Passed to setStatisticsReportingInterval; statisticsGathered then receives the deepest queue
     * seen.
     */
    final int statisticsReportingInterval = 100;
    private final Provider provider;

    EventThread(Provider owner)
    {
        super(new StringBuffer().append(owner).append(" EventThread").toString(), owner.traceModule.ctiImplDebug, owner.traceModule.miscDebug);
        provider = owner;
    }

    /**
     * Copies the provider's wakeup and queue statistics settings into the thread and turns on
     * message batching.
     */
    protected final boolean initialize()
    {
        setPeriodicWakeupEnabled(provider.periodicWakeupEnabled);
        setPeriodicWakeupInterval(provider.periodicWakeupInterval);
        setCollectStatistics(provider.queueStatsEnabled);
        setStatisticsReportingInterval(statisticsReportingInterval);
        setBatchMessages(true);
        return true;
    }

    protected final void statisticsGathered(int maxQueueDepth)
    {
        if(provider.traceModule.ctiImplDebugTraceEnabled())
            provider.traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append(" event queue statistics:").append(" max queue depth: ").append(maxQueueDepth).toString());
        // Raises a warning alarm when the deepest queue seen reaches provider.queueSizeThreshold; an
        // equal depth counts.
        if(maxQueueDepth >= provider.queueSizeThreshold)
            provider.traceModule.sendWarningAlarm(provider.queueSizeAlarmMnemonic, provider.alarmParamName, new StringBuffer().append("max queue depth: ").append(maxQueueDepth).toString());
    }

    protected final void messageReceived(Object message)
    {
        if((message instanceof Event) && provider.traceModule.ctiImplDebugTraceEnabled())
            provider.traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append(" handling event ").append(((Event) message).toShortString()).toString());
        if(message instanceof CallEvent)
        {
            CallEvent callEvent = (CallEvent)message;
            Call call = provider.findCall(callEvent.callCallManagerID, callEvent.callLegID, callEvent.lineID, callEvent.lineCallManagerID);
            // A null call means no match for the handle, so the event is dropped and only traced.
            // When provider.callbackGuardEnabled is true, handler exceptions are logged via
            // logApplicationException and the next event still runs. Otherwise they propagate out
            // of messageReceived.
            if(call != null)
                if(provider.callbackGuardEnabled)
                    try
                    {
                        call.handleEvent(callEvent);
                    }
                    catch(Exception exception)
                    {
                        provider.logApplicationException(exception);
                    }
                else
                    call.handleEvent(callEvent);
            else
            if(provider.traceModule.ctiImplDebugTraceEnabled())
                provider.traceModule.ctiImplDebugTrace(new StringBuffer().append(this).append(" invalid call handle : (").append(callEvent.callCallManagerID).append("/").append(callEvent.callLegID).append(")").toString());
        } else
        if((message instanceof LineEvent))
        {
            LineEvent lineEvent = (LineEvent)message;
            // A line event with both IDs 0 reaches no line: a NewCallEvent in that form is
            // answered with a posted CallCloseRequest for its call leg, and any other such event
            // is dropped without trace.
            if(lineEvent.lineCallManagerID == 0 && lineEvent.lineID == 0)
            {
                if((message instanceof NewCallEvent))
                {
                    NewCallEvent newCallEvent = (NewCallEvent)message;
                    if(provider.traceModule.ctiDebugTraceEnabled())
                        provider.traceModule.ctiDebugTrace(new StringBuffer().append(this).append(" closing unused call-tag call leg [").append(newCallEvent.callCallManagerID).append("/").append(newCallEvent.callLegID).append("]").toString());
                    try
                    {
                        provider.postRequest(new CallCloseRequest(provider.nextSequenceNumber(), 0, 0, newCallEvent.callCallManagerID, newCallEvent.callLegID));
                    }
                    catch(Exception exception)
                    {
                        ThrowableHandler.check(toString(), exception, provider.traceModule.ctiImplDebug);
                        if(provider.traceModule.ctiDebugTraceEnabled())
                            provider.traceModule.ctiDebugTrace(new StringBuffer().append(this).append(" caught exception closing unused call-tag call leg [").append(newCallEvent.callCallManagerID).append("/").append(newCallEvent.callLegID).append("]: ").append(exception.toString()).toString());
                    }
                }
            } else
            {
                // Unknown line handles are dropped and traced; exceptions follow the same
                // callback-guard rule as call events.
                Line line = provider.lineMap.get(new LineHandle(lineEvent.lineCallManagerID, lineEvent.lineID));
                if(line != null)
                    if(provider.callbackGuardEnabled)
                        try
                        {
                            line.handleEvent(lineEvent);
                        }
                        catch(Exception exception)
                        {
                            provider.logApplicationException(exception);
                        }
                    else
                        line.handleEvent(lineEvent);
                else
                if(provider.traceModule.ctiDebugTraceEnabled())
                    provider.traceModule.ctiDebugTrace(new StringBuffer().append(this).append(" invalid line handle: (").append(lineEvent.lineCallManagerID).append("/").append(lineEvent.lineID).append(")").toString());
            }
        } else
        if((message instanceof DeviceEvent))
        {
            DeviceEvent deviceEvent = (DeviceEvent)message;
            // Unknown device handles are dropped and traced; exceptions follow the same callback-guard
            // rule.
            Device device = provider.deviceMap.get(new DeviceHandle(deviceEvent.deviceCallManagerID, deviceEvent.deviceID));
            if(device != null)
                if(provider.callbackGuardEnabled)
                    try
                    {
                        device.handleEvent(deviceEvent);
                    }
                    catch(Exception exception)
                    {
                        provider.logApplicationException(exception);
                    }
                else
                    device.handleEvent(deviceEvent);
            else
            if(provider.traceModule.ctiDebugTraceEnabled())
                provider.traceModule.ctiDebugTrace(new StringBuffer().append(this).append(" invalid device handle: (").append(deviceEvent.deviceCallManagerID).append("/").append(deviceEvent.deviceID).append(")").toString());
        } else
        if((message instanceof ProviderEvent))
        {
            ProviderEvent providerEvent = (ProviderEvent)message;
            if(provider.callbackGuardEnabled)
                try
                {
                    provider.handleProviderEvent(providerEvent);
                }
                catch(Exception exception)
                {
                    provider.logApplicationException(exception);
                }
            else
                provider.handleProviderEvent(providerEvent);
        }
    }
}

    /**
     * Sends a heartbeat whenever nothing was sent to the server for the client heartbeat time.
     */
    final class HeartbeatSendThread extends Thread
    {
        private final Provider provider;
        private final int interval;
        private volatile boolean running = true;

        HeartbeatSendThread(Provider owner, int clientHeartbeatSeconds)
        {
            super(owner + " HeartbeatSendThread");
            provider = owner;
            interval = clientHeartbeatSeconds;
            setDaemon(true);
        }

        /**
         * Wakes once a second; with interval 30, a heartbeat goes out after 30 seconds without any
         * send, and writeMessage then resets the count. An interval of 0 or less never sends, and
         * a failed send is only traced.
         */
        public void run()
        {
            while (running)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    // An interrupt, as from shutdown, just sends the loop back to check running.
                    continue;
                }
                // secondsSinceLastSend counts the seconds since the last message sent; every send resets it.
                if (running && interval > 0 && ++provider.secondsSinceLastSend >= interval)
                {
                    try
                    {
                        provider.writeMessage(new Heartbeat());
                    }
                    catch (IOException e)
                    {
                        if (provider.traceModule.miscDebugTraceEnabled())
                            provider.traceModule.miscDebugTrace(this + ": cannot send heartbeat: " + e);
                    }
                }
            }
        }

        final void shutdown()
        {
            running = false;
            interrupt();
        }
    }

    /**
     * Ends the session when nothing at all came from the server for two server heartbeat times.
     */
    final class HeartbeatReceiveThread extends Thread
    {
        private final Provider provider;
        private final int interval;
        private volatile boolean running = true;
        private volatile int count = 0;

        HeartbeatReceiveThread(Provider owner, int serverHeartbeatSeconds)
        {
            super(owner + " HeartbeatReceiveThread");
            provider = owner;
            interval = serverHeartbeatSeconds;
            setDaemon(true);
        }

        /**
         * Called from handleMessage for each inbound message.
         */
        final void incrementEventCount()
        {
            count++;
        }

        public void run()
        {
            // Checks once per window of twice the server interval, e.g. interval 30 gives
            // 60-second windows; an interval of 0 or less ends the thread at once.
            while (running && interval > 0)
            {
                try
                {
                    Thread.sleep(2000L * interval);
                }
                catch (InterruptedException e)
                {
                    continue;
                }
                if (running && count == 0)
                {
                    provider.traceModule.errorTrace(this + ": no message from the server for " + 2 * interval + " seconds, closing the connection");
                    try
                    {
                        // The receive thread's read then fails and the session ends there.
                        final Socket s = provider.socket;
                        if (s != null)
                            s.close();
                    }
                    catch (IOException e)
                    {
                        ThrowableHandler.check(toString(), e, provider.traceModule.miscDebug);
                    }
                    running = false;
                }
                // The count is cleared after each window, so one message per window keeps the
                // connection open.
                count = 0;
            }
        }

        final void shutdown()
        {
            running = false;
            interrupt();
        }
    }

    /**
     * Runs queued device and line updates (DeviceObsReg) on a thread of their own.
     */
    final class DeviceLineUpdateThread extends MessageThread
    {
        private final Provider provider;

        DeviceLineUpdateThread(Provider owner)
        {
            super(owner + " DeviceLineUpdateThread", owner.traceModule.ctiImplDebug, owner.traceModule.miscDebug);
            provider = owner;
        }

        /**
         * Other message types are ignored; a listener exception is logged and messageReceived
         * returns normally.
         */
        protected final void messageReceived(Object message)
        {
            if (message instanceof DeviceObsReg)
            {
                try
                {
                    ((DeviceObsReg) message).run();
                }
                catch (Exception e)
                {
                    provider.logApplicationException(e);
                }
            }
        }
    }

    /**
     * Tells the listener that a device unregistered at the server.
     */
    final class DeviceObsReg
    {
        private final Device device;
        private final ICCNProviderEvents listener;
        private final DeviceUnregisteredEvent event;

        DeviceObsReg(Provider owner, Device device, ICCNProviderEvents listener, DeviceUnregisteredEvent event)
        {
            this.device = device;
            this.listener = listener;
            this.event = event;
        }

        final void run()
        {
            // A missing loginUserID is passed as a null user name.
            listener.DeviceUnregistered(device, event.reason, event.loginUserID == null ? null : event.loginUserID.unicodedisplayName);
        }
    }

    /**
     * After the link is lost: puts the provider out of service, then tries to open the session
     * again every retry interval, at most the configured number of attempts (no limit if 0).
     */
    final class ProviderRetryThread extends Thread
    {
        private final Provider provider;
        private final int interval;
        private final int attempts;
        private boolean running = true;
        private boolean retrying = false;
        /** Failed attempts since the last successful open. */
        private int failed = 0;

        ProviderRetryThread(Provider owner, int retryIntervalSeconds, int retryAttempts)
        {
            super(owner + " ProviderRetryThread");
            provider = owner;
            interval = retryIntervalSeconds;
            attempts = retryAttempts;
            setDaemon(true);
        }

        /**
         * Called by sessionEnded; wakes the thread for one round.
         */
        final synchronized void startRetrying()
        {
            retrying = true;
            notifyAll();
        }

        final void shutdown()
        {
            synchronized (this)
            {
                running = false;
                notifyAll();
            }
            // The thread does not interrupt itself, since shutdown() can be reached from this
            // thread through tryOpen and receiveResponse.
            if (!equals(Thread.currentThread()))
                interrupt();
        }

        /**
         * Each round waits for startRetrying, marks the provider out of service and sets
         * providerRetry, then sleeps and tries tryOpen until it succeeds, attempts run out or the
         * thread is stopped. With 3 attempts, three failures end the round with an error trace;
         * failed stays 3, so every later round is exhausted and neither goes out of service nor
         * retries.
         */
        public void run()
        {
            while (true)
            {
                synchronized (this)
                {
                    while (running && !retrying)
                    {
                        try
                        {
                            wait();
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                    if (!running)
                        return;
                }
                final boolean exhausted = attempts > 0 && failed >= attempts;
                if (!exhausted)
                {
                    provider.handleOutOfService();
                    provider.providerRetry = true;
                }
                boolean opened = false;
                while (!opened && running && (attempts <= 0 || failed < attempts))
                {
                    try
                    {
                        // The first attempt also waits a full interval; an interrupt, such as the
                        // one for ProviderClosedEvent reason 7, ends the round.
                        Thread.sleep(1000L * interval);
                    }
                    catch (InterruptedException e)
                    {
                        break;
                    }
                    try
                    {
                        if (provider.traceModule.ctiDebugTraceEnabled())
                            provider.traceModule.ctiDebugTrace(this + ": reopening, attempt " + (failed + 1));
                        // Close holds the provider's lock while it stops this thread, so no
                        // session is opened once the provider is closed.
                        synchronized (provider)
                        {
                            if (!running)
                                break;
                            provider.tryOpen();
                        }
                        opened = true;
                        // Success resets the failure count, so the next link loss gets the full
                        // number of attempts again.
                        failed = 0;
                    }
                    catch (CCNException e)
                    {
                        failed++;
                        if (provider.traceModule.ctiDebugTraceEnabled())
                            provider.traceModule.ctiDebugTrace(this + ": reopen failed: " + e);
                    }
                }
                if (!opened && !exhausted && attempts > 0 && failed >= attempts)
                    provider.traceModule.errorTrace(this + ": provider stays out of service after " + failed + " attempts");
                synchronized (this)
                {
                    // A failed attempt ends its own session; that does not start another round,
                    // and once the attempts are used up no session end starts one.
                    retrying = false;
                }
            }
        }
    }

    /**
     * Asks the server again for a device whose lines could not be fetched, one retry interval
     * after each request to retry.
     */
    final class RetryFetchThread extends Thread
    {
        private final Provider provider;
        private final String deviceName;
        private int pending = 0;
        private boolean running = true;

        RetryFetchThread(Provider owner, String deviceName)
        {
            super(owner + " RetryFetchThread");
            provider = owner;
            this.deviceName = deviceName;
            setDaemon(true);
        }

        /**
         * Each call adds one pending fetch; three calls lead to three requests, each after its own
         * wait.
         */
        final synchronized void startRetryingFetch()
        {
            pending++;
            notifyAll();
        }

        /**
         * notifyAll ends a wait in progress, so the thread returns without sending.
         */
        final synchronized void shutdown()
        {
            running = false;
            notifyAll();
        }

        public void run()
        {
            while (true)
            {
                synchronized (this)
                {
                    while (running && pending == 0)
                    {
                        try
                        {
                            wait();
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                    if (!running)
                        return;
                    pending--;
                    try
                    {
                        // Waits one providerRetryInterval in seconds, releasing the lock while it
                        // waits; the request then always names the device this thread was created
                        // for.
                        wait(1000L * provider.providerRetryInterval);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    if (!running)
                        return;
                }
                try
                {
                    provider.postRequest(new ProviderGetSingleDeviceAndLinesRequest(provider.nextSequenceNumber(), deviceName));
                }
                catch (CCNException e)
                {
                    if (provider.traceModule.ctiImplDebugTraceEnabled())
                        provider.traceModule.ctiImplDebugTrace(this + ": cannot fetch device " + deviceName + ": " + e);
                }
            }
        }
    }

    /**
     * Marks, while it runs, that the active remote destination of a device is being set again
     * after the provider reopened.
     */
    final class ResetActiveRDThread extends Thread
    {
        private final Provider provider;
        private final Device device;
        private final String rdNumber;

        ResetActiveRDThread(Provider owner, Device device, String rdNumber)
        {
            super(owner + " ResetActiveRDThread");
            provider = owner;
            this.device = device;
            this.rdNumber = rdNumber;
        }

        /**
         * resetActiveRDRunning is true only while run executes and is cleared in finally, even if
         * tracing throws.
         */
        public void run()
        {
            provider.resetActiveRDRunning = true;
            try
            {
                if (provider.traceModule.ctiDebugTraceEnabled())
                    provider.traceModule.ctiDebugTrace(this + ": resetting active remote destination " + rdNumber + " of " + device);
            }
            finally
            {
                provider.resetActiveRDRunning = false;
            }
        }
    }
}
