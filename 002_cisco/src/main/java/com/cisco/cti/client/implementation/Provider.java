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

public class Provider implements MessageHandler
        , ICCNProvider
        , CallOwner
        , IAsymEncLogger
{
        private Token BIBEnabled;
        // Token given out once per started session
        private Token CTQF = new Token();
        private boolean Close;
        private String [] CloseForProtocolSwitchover;
        private String CloseParkDns;
        private String ConfiguredIpAddrMode;
        private String CreateGlobalCallID;
        private byte[] CtiControllable;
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
        private ICCNLineEvents FeatureActivationUnRegistered;
        private Hashtable GetLine;
        private CallMap GetLines;
        private final boolean LineActivated;
        private final long LineRestricted;
        private final boolean Open;
        private final int OpenParkDns;
        private boolean ProviderAuthenticationInfoEvent;
        private final SequenceFactory ProviderCallPickupAlert = new SequenceFactory();
        private final long ProviderClosed;
        private final long ProviderDeviceConfigurationChanged;
        private final long ProviderDeviceConfigurationChanged_V2;
        private String ProviderDeviceIPAddressChanged;
        private String ProviderDeviceMultimediaCapabilityChanged=null;
        private final int ProviderInService;
        private final int ProviderOpenCompleted;
        private final int ProviderOutOfService;
        private int ProviderPickupNotificationRegistrationClosedEvent;
        private int ReOpen;
        private boolean RemoveDevice = true;
        private boolean SuperProvRemoveDevice = false;
        private boolean activeIPAddrMode = false;
        private Condition activeIpAddrMode;
        private ProviderOpenCompletedEvent addElement=null;
        private final Object addHandshakeCompletedListener = new Object();
        private ProviderCapabilitiesInfo allowCallMonitoring;
        private boolean allowCallRecording;
        private final String altScript;

        // String for the ProviderID.
        private String append;
        private String associatedInfoChanged;
        private int bMonitorCallParkDNs;
        private boolean callID;

        // Unique CallManager ID generator to make each Provider ID Unique
        // This is done just to make it easier to associate trace with
        // correct provider
        private static SequenceFactory callManagerID = new SequenceFactory(1);

        private boolean calledParty;
        private String calledPartyDNInfo="";
        private final int calledPartyInfo;
        private final String calledPartyLocale;
        private final String calledPartyName;
        private final String calledPartyNamePi;
        private final String calledPartyPi;
        private String calledPartyUnicodeDisplayName;
        private String callingParty;
        private String callingPartyDNInfo;
        private boolean callingPartyInfo;
        private String callingPartyLocale;
        private String callingPartyName=null;
        private boolean callingPartyNamePi;
        private final int callingPartyPi;
        private int callingPartyUnicodeDisplayName=1;
        private int canAppControlDevice;
        private int canControlAnyDevice=0;
        VectorLight canObserveTerminalsWithRollOverMode = new VectorLight();
        private int canOpen;
        private Hashtable canSupportConnectedTransferConference;
        private boolean canSupportIPv6;
        private final VectorLight certificate = new VectorLight();
        private boolean check;
        private boolean clear=false;
        private boolean clientHeartbeat=false;
        private Condition clone;
        private boolean close=true;
        private Condition configuredPorts=null;
        private VectorLight connect = new VectorLight();
        private VectorLight contains;
        private int containsIgnoreCase;
        private boolean controlAnyDevice=false;
        private ProviderGetAllDevicesAndLinesCompletedEvent controlModeBitMap=null;
        private RetryFetchThread copyInto;
        private VectorLight createDeviceInfo = new VectorLight();
        private boolean createSSLSocket=false;
        private int createSocket=1;
        private int ctiDebugTrace=2;
        private boolean ctiDebugTraceEnabled=false;
        private boolean ctiImplDebug=false;
        private int ctiImplDebugTrace=1;
        private boolean ctiImplDebugTraceEnabled=false;
        private final Object currentThread = new Object();
        private String daysUntilPasswordExpiry;
        private String description;
        private String devTypeName;
      private String deviceAppPolicy;
        private byte[] deviceConfigChange;
        private byte[] deviceConfigChangeBitMap;
        private String deviceConfigChangeNotify;
        CTITraceModule traceModule;

        /**
         * These are the default server ports for plain and TLS connections.
         */
        public static final int WELL_KNOWN_SERVER_PORT = 2748;
        public static final int WELL_KNONW_TLS_SERVER_PORT = 2749;

        private boolean deviceConfigInfo;
        private int deviceConfigInfo_V2=0;
        private boolean deviceControlFlagBitMask;
        private boolean deviceEMLoginStatusChangeNotify;
        private final int deviceID;
        private final boolean deviceId;
        private String deviceInfo;
        private int deviceInfoDynamic;
        int state;
        private int deviceInfoStatic=0;
        private boolean deviceMultiMediaCapability=false;

        /**
         * This is a private final object whose identity never changes, so every caller
         * synchronizes on the same monitor for the life of this Provider.
         */
        public Object getSharedlineLock()  {return currentThread;}

        public void setInstanceID(String instanceID)  {this.callingPartyLocale = instanceID;}
        public String getInstanceID()  {return callingPartyLocale;}

        public void setTFTPServer(String tftpServer)  {this.callingParty = tftpServer;}
        public String getTFTPServer()  {return callingParty;}

        public void setCAPFServer(String capfServer)  {this.calledPartyUnicodeDisplayName = capfServer;}
        public String getCAPFServer()  {return calledPartyUnicodeDisplayName;}

        public void setCertificatePath(String certificatePath)  {this.callingPartyDNInfo = certificatePath;}
        public String getCertificatePath()  {return callingPartyDNInfo;}

        public void setSecurityOptions(boolean securityOptions)  {this.callingPartyInfo = securityOptions;}
        public boolean getSecurityOptions()  {return callingPartyInfo;}

        public void setFIPSCompliant(boolean fipsCompliant)  {this.check = fipsCompliant;}
        public boolean isFIPSCompliant()  {return callID;}

        public void setCertStorePassphrase(String passphrase)  {this.callingPartyName = passphrase;}

        public String getSSOOauthToken()  {return deviceConfigChangeNotify;}

        public void setSSOOauthToken(String token, int tokenType)
        {
            // A null token leaves any earlier token and its type unchanged.
            if (token == null)
            {
                if (traceModule.ctiImplDebugTraceEnabled())
                    traceModule.ctiImplDebugTrace(this + " application did not set SSO Oauth Token");
            }
            else
            {
                try
                {
                    // The token and its type are stored before tracing. An exception from the
                    // trace still leaves them set.
                    this.deviceConfigChangeNotify = token;
                    this.deviceInfoDynamic = tokenType;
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
         * This is the prefix of every trace line written by this class.
         */
        public final String toString() {return "(" + associatedInfoChanged + ")";}

        public String getProviderID()  {return append;}

        public int getCTIProviderID()
        {
            return bMonitorCallParkDNs;
        }

        public String getCallManagerVersion()  {return calledPartyDNInfo;}

        final public CTITraceModule getTraceModule() {return traceModule;}

        public String getClusterID()  {return devTypeName;}

        /**
         * Fatal messages are traced without checking any trace flag.
         */
        public final void fatal(String msg) {traceModule.errorTrace(this + " Provider.fatal(" + msg + ")");}
        public final void info(String msg) {if (traceModule.ctiDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + " Provider.info(" + msg + ")");}
        public final void debug(String msg) {if (traceModule.ctiImplDebugTraceEnabled()) traceModule.ctiImplDebugTrace(this + " Provider.debug(" + msg + ")");}

        // Constructor
        public Provider(CTITraceModule ctitracemodule) throws CCNException
        {

            // Provider ID used to tell one Provider from another in the trace
            altScript = "P" + callManagerID.getSequenceNumber() + "-";
            // One string serves as both the provider ID and the toString prefix, so every trace
            // line can be tied to this Provider.
            append = altScript;
            associatedInfoChanged = altScript;

            // The ID is assigned first. A null trace module is rejected before any tracing,
            // because every trace call goes through traceModule.
            if (ctitracemodule == null)
            {
                throw new CCNException(-1879048192);
            }

            // traceModule has no initializer, so this branch is always taken in the constructor.
            // Trace settings come from the module's own properties before anything else is traced.
            if (traceModule == null)
            {
                traceModule = ctitracemodule;
                traceModule.setTraceSettings(traceModule.getCtiClientProperties());
            }

            CtiClientProperties props = traceModule.getCtiClientProperties();

            calledPartyLocale = props.getLinkDownAlarmMnemonic();
            calledPartyName = props.getLinkUpAlarmMnemonic();
            calledPartyNamePi = props.getQueueSizeAlarmMnemonic();
            calledPartyPi = props.getAlarmParamName();

            traceModule.miscDebugTrace(this + " started preloading classes");

            // Pre-load the classes needed later on
            EnumerateLines();
            traceModule.miscDebugTrace(this + " finished preloading classes");

            // The connection state string starts as UNCONNECTED.
            ProviderDeviceIPAddressChanged = "UNCONNECTED";

            LineActivated = props.getPeriodicWakeupEnabled();
            // This interval is kept exactly as configured and traced as milliseconds, with no
            // conversion.
            LineRestricted = props.getPeriodicWakeupInterval();
            Open = props.getQueueStatsEnabled();
            OpenParkDns = props.getQueueSizeThreshold();
            // The retry and heartbeat intervals are kept in seconds, unlike the timeouts below.
            ProviderOpenCompleted = props.getProviderRetryInterval();
            ProviderOutOfService = props.getDesiredServerHeartbeatInterval();
            // Seconds are stored as milliseconds, so a 15 second timeout becomes 15000. The trace
            // below prints the raw seconds from the properties, not this value.
            ProviderClosed = props.getCtiRequestTimeout() * 1000;


            ProviderDeviceConfigurationChanged_V2 = props.getCallRedirectResponseTimeout() * 1000;

            ProviderDeviceConfigurationChanged = props.getProviderOpenRequestTimeout() * 1000;

            ProviderInService = props.getCMAssignedApplicationID();
            calledPartyInfo = props.getApplicationPriority();
            callingPartyPi = props.getProviderOpenRetryAttempts();

            // The socket connect timeout is kept in seconds as configured.
            deviceID = props.getJavaSocketConnectTimeout();

            deviceId = props.getHuntListEnabled();

            if (traceModule.ctiDebugTraceEnabled())
            {
                traceModule.ctiDebugTrace(this + " JVM Field Order is " + JVMDiagnosticClass.getSignature());
                traceModule.ctiDebugTrace(this + " EventThread wakeups are " + (LineActivated?"enabled and set to " + LineRestricted + " milliseconds":"disabled"));
                traceModule.ctiDebugTrace(this + " EventThread queue statistics are " + (Open?"enabled":"disabled"));
                traceModule.ctiDebugTrace(this + " EventThread queue size threshold is " + OpenParkDns);
                traceModule.ctiDebugTrace(this + " Provider retry interval is set to " + ProviderOpenCompleted + " seconds");
                traceModule.ctiDebugTrace(this + " Client desired server heartbeat time is set to " + ProviderOutOfService + " seconds");
                traceModule.ctiDebugTrace(this + " CTI request timeout is set to " + props.getCtiRequestTimeout() + " seconds");
                traceModule.ctiDebugTrace(this + " Provider open request timeout is set to " + props.getProviderOpenRequestTimeout() + " seconds");
                traceModule.ctiDebugTrace(this + " Provider priority is set to " + props.getApplicationPriority());
                traceModule.ctiDebugTrace(this + " Provider Reconnect attempts is set to " + callingPartyPi);
                traceModule.ctiDebugTrace(this + " JAVA Socket Connect Timeout is set to " + deviceID + " seconds");
                traceModule.ctiDebugTrace(this + " Hunt List is " + (deviceId?"enabled":"disabled"));
                traceModule.ctiDebugTrace(this + " Call Redirect Response Timeout is set to " + props.getCallRedirectResponseTimeout() + " seconds");

                final String vendor = java.lang.System.getProperty("java.vendor");
                traceModule.ctiDebugTrace(this + " Java vendor " + vendor);
            }
        } // End of Provider constructor

        public void sessionStarted(Object channel)
        {
            // The old Token is replaced without being checked, so the next sessionEnded is gated
            // on this new one and not on any earlier session.
            CTQF = new Token();
        }

        final int getCallPickupAlertSequence()
        {
            return ProviderCallPickupAlert.getSequenceNumber();
        }

        final Call findCall(int id1, int id2, int id3, int id4)
        {
            return GetLines.I(new CallHandle(id1,id2,id3,id4));
        }

        public final void logApplicationException(Throwable t)
        {
            // The handler check runs whether or not implementation debug tracing is enabled.
            ThrowableHandler.check(this.toString(),t,traceModule.ctiImplDebug);
            if (traceModule.ctiImplDebugTraceEnabled())
            {
                final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                final java.io.PrintWriter pw = new java.io.PrintWriter(baos);
                t.printStackTrace(pw);
                // Closing flushes the PrintWriter, so toByteArray holds the whole stack trace.
                pw.close();
                traceModule.ctiImplDebugTrace(this + " caught " + t + "\n" + new String(baos.toByteArray()));
            }
        }

        // Message Handler receive Response and Event
        public void handleMessage(Object channel, Message msg)
        {
            // Every incoming message is counted before dispatch, including heartbeats and unknown
            // types. Any traffic from the server therefore counts toward the receive-side
            // heartbeat count.
            if (DeviceRegistered!=null)
            {
                DeviceRegistered.incrementEventCount(); // Does not matter if event or response
            }
            if (msg instanceof Response)
            {
                if (traceModule.protocolDebugTraceEnabled())
                    traceModule.protocolDebugTrace(this + " received Response: " + msg);

                // Responses are matched in the response table on the calling thread. With no
                // table, the response is dropped, and it is traced only when protocol tracing is
                // on.
                if (EMStatus!=null)
                    EMStatus.I( (Response) msg);
                else if (traceModule.protocolDebugTraceEnabled())
                { // no response table: just log it
                    traceModule.protocolDebugTrace(this + " received Response: Error ! can't handle  resoponse as responseTable is null ");
                }
            }
            else if (msg instanceof Event)
            {
                if (traceModule.protocolDebugTraceEnabled())
                    traceModule.protocolDebugTrace(this + " received Event: " + msg);

                // Events are passed to the event thread and not handled here. With no event
                // thread, they are dropped just as responses are above.
                if (DeviceAdded!=null)
                {
                    DeviceAdded.sendMessage(msg);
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
            // These resets and the certificate clearing stay outside the Token test, so they run
            // even on a repeated end notice.
            SuperProvRemoveDevice=false;

            //-----------------
            // Connection was broken: clean up
            //-----------------
        	activeIPAddrMode = false;
            certificate.removeAllElements();
            // Everything above this test runs on every sessionEnded call. The cleanup inside runs
            // only if this session's Token can still be taken, and sessionStarted installs a fresh
            // Token each time, so a repeated end notice for the same session does not redo the
            // cleanup or raise the alarm twice.
            if (CTQF.take()) // only once per started session
            {
                if (EMStatus!=null)
                    EMStatus.I();

                BIBEnabled();
                // This is raised with the link-down mnemonic and alarm parameter name read from
                // the properties in the constructor. Its third argument is still null unless
                // something else has set it.
                traceModule.sendErrorAlarm(calledPartyLocale,calledPartyPi,ProviderDeviceMultimediaCapabilityChanged);

                // Restart retrying
                if (DeviceRestricted!=null)
                {
                    // Retrying restarts only when a retry thread exists. A Provider without one
                    // stays down after the link breaks.
                    DeviceRestricted.startRetrying();
                }
            }
       }

}
