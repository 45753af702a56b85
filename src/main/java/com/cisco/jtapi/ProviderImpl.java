package com.cisco.jtapi;

import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.CCNRemoteDestinationInfo;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.ICCNDevice;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNProvider;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.client.implementation.Device;
import com.cisco.cti.client.implementation.ProviderCapability;
import com.cisco.cti.protocol.UnicodeName;
import com.cisco.cti.util.MessageThread;
import com.cisco.cti.util.ThrowableHandler;
import com.cisco.cti.util.VectorLight;
import com.cisco.services.CAPFClient.CAPFEventHandlerFIPS;
import com.cisco.services.CAPFClient.client.implementation.CAPFClientMgrImplFIPS;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.telephony.Address;
import javax.telephony.AddressObserver;
import javax.telephony.CallObserver;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidStateException;
import javax.telephony.Provider;
import javax.telephony.ProviderObserver;
import javax.telephony.ProviderUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.events.ProvEv;

/**
 * The javax.telephony provider: one CTI Provider session, opened with the server, login and the
 * settings of jtapi.ini. It turns the session's events into provider events for its observers, its
 * devices into terminals and their lines into addresses.
 */
public class ProviderImpl implements Provider, ICCNProviderEvents {
    private final JTAPIProperties properties;
    private final CTITraceModule trace;
    private final com.cisco.cti.client.implementation.Provider cti;
    private final ExHandler exHandler = new ExHandler(this);
    /**
     * Read and written on application, CTI and event threads without a lock. It stays
     * OUT_OF_SERVICE until the session reports ProviderInService.
     */
    private volatile int state = OUT_OF_SERVICE;
    private final VectorLight observers = new VectorLight();
    /** Terminals by device name. */
    private final Hashtable terminals = new Hashtable();
    /** Addresses by "name:partition", and in the order they were made. */
    private final Hashtable addresses = new Hashtable();
    /**
     * Kept beside addresses so lookups by number see addresses in creation order. Both are guarded
     * by the lock on addresses.
     */
    private final VectorLight addressList = new VectorLight();
    /** Per application observer: {ObserverProxy, VectorLight of the addresses using it}. */
    private final Hashtable addressObserverProxies = new Hashtable();
    private final Hashtable callObserverProxies = new Hashtable();
    private final CallFactory callFactory;
    private final BargeManagerRegistry bargeManagerRegistry = new BargeManagerRegistry();
    private final GlobalCallChangeManager globalCallChangeManager;
    private final ParkDnObserverImpl parkDnObserver;
    private boolean parkDnsOpen;
    private final EventThread eventThread;

    /**
     * Opens the session; the provider is in service once the server's devices and lines are
     * known, which an observer hears as ProvInServiceEv.
     */
    public ProviderImpl(String server, String login, String password, String appInfo) {
        properties = new JTAPIProperties();
        // Loaded first, because the trace module and the security settings below read these
        // properties.
        properties.load();
        trace = new CTITraceModule(properties);
        try {
            cti = new com.cisco.cti.client.implementation.Provider(trace);
        } catch (CCNException e) {
            throw new ProviderUnavailableException(e.toString());
        }
        Hashtable sec = properties.getSecurityPropertyForInstance();
        // Security setup runs only for the login named in the instance's security settings, and
        // only with securityOption TRUE. Boolean.TRUE.equals treats a missing entry as off.
        if (login.equals(sec.get("user")) && Boolean.TRUE.equals(sec.get("securityOption"))) {
            String id = (String) sec.get("instanceID"), tftp = (String) sec.get("TFTP"), capf = (String) sec.get("CAPF"),
                    certPath = (String) sec.get("CertPath"), pass = (String) sec.get("passphrase");
            boolean fips = Boolean.TRUE.equals(sec.get("FIPSCompliant"));
            try {
                // The server certificate is fetched before any enrolment, so CAPF enrolment runs
                // with it in place.
                new ServerCertDownloaderFIPS().updateServerCertificate(login, id, tftp,
                        (String) sec.get("TFTPPort"), capf, null, certPath, pass, fips);
                // Only an explicit FALSE starts CAPF enrolment; a missing certificateStatus skips
                // it.
                if (Boolean.FALSE.equals(sec.get("certificateStatus"))) {
                    CAPFClientMgrImplFIPS enroll = new CAPFClientMgrImplFIPS(new CAPFEventHandlerFIPS(pass));
                    enroll.installCertificate(login, id, (String) sec.get("AuthCode"), capf,
                            (String) sec.get("CAPFPort"), certPath, pass);
                    if (!enroll.getCertInstallStatus().getSuccess())
                        throw new Exception("certificate install failed, reason " + enroll.getCertInstallStatus().getReason());
                }
            } catch (Exception e) {
                // Any failure in certificate setup makes the provider unavailable before a session
                // is ever opened.
                throw new ProviderUnavailableException(e.toString());
            }
            // These options must reach the session before cti.Open below.
            cti.setSecurityOptions(true);
            cti.setInstanceID(id);
            cti.setTFTPServer(tftp);
            cti.setCAPFServer(capf);
            cti.setCertificatePath(certPath);
            cti.setCertStorePassphrase(pass);
            cti.setFIPSCompliant(fips);
        }
        // These helpers must exist before cti.Open, which starts delivering events to this object.
        callFactory = new CallFactory(this);
        globalCallChangeManager = new GlobalCallChangeManager(this);
        parkDnObserver = new ParkDnObserverImpl(this);
        // Enabled before the park DNs can be opened in inService, so park events are reported from
        // the start.
        parkDnObserver.enabled = true;
        eventThread = new EventThread();
        // Started before cti.Open so that ProviderInService, which queues events, always finds a
        // running thread.
        eventThread.start();
        cti.setServerName(server);
        cti.setLogin(login);
        cti.setPassword(password);
        cti.setAppInfo(appInfo);
        if (jtapiDebugTraceEnabled()) {
            jtapiDebugTrace(this + " getProvider: server=" + server + " login=" + login + " appinfo=" + appInfo);
        }
        try {
            cti.Open(this);
        } catch (CCNException e) {
            // A failed open must not leave the event thread running behind a provider the caller
            // never receives.
            eventThread.shutdown();
            throw new ProviderUnavailableException(e.toString());
        }
        // Registered only after a successful open; shutdown removes it.
        JTAPINotificationListener.add(trace, properties.getJTAPINotificationPort());
    }

    public String toString() {
        return "(" + getProviderID() + ")";
    }

    // ---- traces

    public final boolean jtapiDebugTraceEnabled() {
        return trace.jtapiDebug.isEnabled();
    }

    public final void jtapiDebugTrace(String message) {
        trace.jtapiDebug.println(message);
    }

    public final boolean jtapiImplDebugTraceEnabled() {
        return trace.jtapiImplDebug.isEnabled();
    }

    public final void jtapiImplDebugTrace(String message) {
        trace.jtapiImplDebug.println(message);
    }

    public final boolean ctiDebugTraceEnabled() {
        return trace.ctiDebugTraceEnabled();
    }

    public final void ctiDebugTrace(String message) {
        trace.ctiDebugTrace(message);
    }

    /** An application request, traced with the JTAPI debug trace. */
    public final void traceRequest(String message) {
        trace.jtapiDebug.println(message);
    }

    public final void miscDebugTrace(String message) {
        trace.miscDebugTrace(message);
    }

    public final void errorTrace(String message) {
        trace.errorTrace(message);
    }

    /** Traces the exception with its stack and returns that text. */
    public final String logApplicationException(Exception e) {
        ThrowableHandler.check(toString(), e, trace.jtapiDebug);
        java.io.StringWriter w = new java.io.StringWriter();
        e.printStackTrace(new java.io.PrintWriter(w, true));
        return " " + e + "\n" + w;
    }

    // ---- what the addresses, terminals and observers use

    public final String getProviderID() {
        // cti is null only before the constructor assigns it.
        return cti == null ? "" : cti.getProviderID();
    }

    public final ExHandler getExHandler() {
        return exHandler;
    }

    public final void assertValidState() throws InvalidStateException {
        // Any state other than IN_SERVICE fails, SHUTDOWN included.
        if (state != IN_SERVICE) {
            exHandler.traceAndThrow(this, new InvalidStateExceptionImpl(this, InvalidStateException.PROVIDER_OBJECT, state,
                    "Provider is not in service"));
        }
    }

    /** The CTI session beneath. */
    public final ICCNProvider getCtiProvider() {
        return cti;
    }

    public final JTAPIProperties getJTAPIProperties() {
        return properties;
    }

    /** JtapiPostConditionTimeout of jtapi.ini (seconds), in milliseconds. */
    public final long getJtapiPostConditionTimeoutMillis() {
        // The 1000L keeps the product a long, so a large setting cannot overflow int. For example,
        // 15 seconds becomes 15000 ms.
        return properties.getJtapiPostConditionTimeout() * 1000L;
    }

    final CallFactory getCallFactory() {
        return callFactory;
    }

    final BargeManagerRegistry getBargeManagerRegistry() {
        return bargeManagerRegistry;
    }

    final GlobalCallChangeManager getGlobalCallChangeManager() {
        return globalCallChangeManager;
    }

    /** The proxy of an address observer, made on its first address. */
    final ObserverProxy getAddressObserverProxy(AddressObserver observer, IntraProviderAddress address) {
        return proxy(addressObserverProxies, observer, address);
    }

    final ObserverProxy getAddressObserverProxy(AddressObserver observer) {
        return proxy(addressObserverProxies, observer);
    }

    /** The address no longer uses the address observer's proxy. */
    final void releaseAddressObserverProxy(Object observer, IntraProviderAddress address) {
        release(addressObserverProxies, observer, address);
    }

    final ObserverProxy getCallObserverProxy(CallObserver observer, IntraProviderAddress address) {
        return proxy(callObserverProxies, observer, address);
    }

    final ObserverProxy getCallObserverProxy(CallObserver observer) {
        return proxy(callObserverProxies, observer);
    }

    final void releaseCallObserverProxy(CallObserver observer, IntraProviderAddress address) {
        release(callObserverProxies, observer, address);
    }

    private ObserverProxy proxy(Hashtable table, Object observer, IntraProviderAddress address) {
        // The lock makes two addresses adding the same observer at once share one proxy. Each
        // address is counted only once.
        synchronized (table) {
            Object[] entry = (Object[]) table.get(observer);
            if (entry == null) {
                // {proxy, users}: entry[0] is the proxy and entry[1] lists the addresses that use
                // it.
                entry = new Object[] {new ObserverProxy(observer, this), new VectorLight()};
                table.put(observer, entry);
            }
            VectorLight users = (VectorLight) entry[1];
            if (!users.contains(address)) {
                users.addElement(address);
            }
            return (ObserverProxy) entry[0];
        }
    }

    private ObserverProxy proxy(Hashtable table, Object observer) {
        // This lookup makes nothing new and returns null if no address has registered the
        // observer.
        Object[] entry = (Object[]) table.get(observer);
        return entry == null ? null : (ObserverProxy) entry[0];
    }

    /** The proxy is dropped once no address uses it. */
    private void release(Hashtable table, Object observer, IntraProviderAddress address) {
        synchronized (table) {
            Object[] entry = (Object[]) table.get(observer);
            if (entry != null) {
                VectorLight users = (VectorLight) entry[1];
                users.removeElement(address);
                // The entry goes with its last user, so a later proxy call builds a fresh
                // ObserverProxy.
                if (users.isEmpty()) {
                    table.remove(observer);
                }
            }
        }
    }

    /**
     * A call on a park DN changed; ParkDnObserverImpl reports it, and the observers receive it as
     * CiscoProvCallParkEv. Names and partitions may be null.
     */
    final void ProviderCallParked(String parkedBy, String calling, String called, int state, int reason, int callID,
            String parkedByPartition, String callingPartition, String calledPartition) {
        if (jtapiImplDebugTraceEnabled()) {
            jtapiImplDebugTrace(this + " ProviderCallParked: callID=" + callID + " state=" + state + " reason=" + reason
                    + " parkedBy=" + parkedBy + ":" + parkedByPartition + " calling=" + calling + ":" + callingPartition
                    + " called=" + called + ":" + calledPartition);
        }
        // Like every provider event, this is delivered on the event thread, not on the caller's
        // thread.
        send(new CiscoProvCallParkEvImpl(this, parkedBy, calling, called, state, reason, callID, parkedByPartition,
                callingPartition, calledPartition));
    }

    // ---- javax.telephony.Provider

    public int getState() {
        return state;
    }

    /** The first address with this number, whatever its partition. */
    public Address getAddress(String number) throws InvalidArgumentException {
        IntraProviderAddress address = findAddress(number);
        if (address == null) {
            throw new InvalidArgumentExceptionImpl("Address " + number + " is not in provider's domain.");
        }
        return address;
    }

    /** The first address with this number, whatever its partition, or null. */
    final IntraProviderAddress findAddress(String number) {
        synchronized (addresses) {
            // The scan runs in creation order and compares names only, so with one number in two
            // partitions the first one made wins. A null number matches nothing.
            for (Enumeration e = addressList.elements(); e.hasMoreElements(); ) {
                IntraProviderAddress address = (IntraProviderAddress) e.nextElement();
                if (address.getName().equals(number)) {
                    return address;
                }
            }
        }
        return null;
    }

    /** Null when the provider has none. */
    public Address[] getAddresses() {
        synchronized (addresses) {
            if (addressList.isEmpty()) {
                return null;
            }
            Address[] a = new Address[addressList.size()];
            addressList.copyInto(a);
            return a;
        }
    }

    public Terminal getTerminal(String name) throws InvalidArgumentException {
        // A null name gets the same InvalidArgumentException as an unknown one, instead of the
        // NullPointerException Hashtable.get would throw.
        Terminal terminal = name == null ? null : (Terminal) terminals.get(name);
        if (terminal == null) {
            throw new InvalidArgumentExceptionImpl("Terminal " + name + " is not in provider's domain.");
        }
        return terminal;
    }

    /** Null when the provider has none. */
    public Terminal[] getTerminals() {
        synchronized (terminals) {
            if (terminals.isEmpty()) {
                return null;
            }
            Terminal[] t = new Terminal[terminals.size()];
            int i = 0;
            // Hashtable enumeration gives no particular order of terminals.
            for (Enumeration e = terminals.elements(); e.hasMoreElements(); ) {
                t[i++] = (Terminal) e.nextElement();
            }
            return t;
        }
    }

    /** The new observer alone is told the provider's current state. */
    public void addObserver(ProviderObserver observer) {
        if (jtapiDebugTraceEnabled()) {
            traceRequest(this + "Request: addObserver(" + observer + ")");
        }
        synchronized (observers) {
            // Null and repeat observers are ignored.
            if (observer == null || observers.contains(observer)) {
                return;
            }
            observers.addElement(observer);
            // The state event is queued under the same lock send uses. So the new observer gets
            // its current-state event before any later one. In SHUTDOWN it gets nothing.
            if (state == IN_SERVICE) {
                eventThread.sendMessage(new Object[] {observer, new ProvInServiceEvImpl(this)});
            } else if (state == OUT_OF_SERVICE) {
                eventThread.sendMessage(new Object[] {observer, new ProvOutOfServiceEvImpl(this)});
            }
        }
    }

    /** Closes the session; the provider stays SHUTDOWN, which the observers hear last. */
    public void shutdown() {
        if (jtapiDebugTraceEnabled()) {
            traceRequest(this + "Request: shutdown");
        }
        // A repeat call does nothing.
        if (state == SHUTDOWN) {
            return;
        }
        // Set before Close, so in-service and out-of-service callbacks that arrive during the
        // close are ignored.
        state = SHUTDOWN;
        try {
            cti.Close();
        } catch (CCNException e) {
            // A failed close is only traced; the shutdown goes on.
            jtapiDebugTrace(this + " shutdown: " + e);
        }
        // Queued before the event thread is told to stop.
        send(new ProvShutdownEvImpl(this));
        eventThread.shutdown();
        JTAPINotificationListener.remove(trace);
    }

    /** Hands the event to every observer on the event thread. */
    private void send(ProvEv ev) {
        synchronized (observers) {
            for (Enumeration e = observers.elements(); e.hasMoreElements(); ) {
                // Each observer gets its own message, and all of them share the same event object.
                eventThread.sendMessage(new Object[] {e.nextElement(), ev});
            }
        }
    }

    /** Runs the work on the event thread, after the events queued before it. */
    private void later(Runnable work) {
        eventThread.sendMessage(work);
    }

    /** Delivers {observer, event} pairs in order, off the CTI client's threads, and runs the work it is given. */
    private final class EventThread extends MessageThread {
        EventThread() {
            // Daemon, so this thread alone does not keep the JVM running.
            super("ProviderImpl" + ProviderImpl.this + "EventThread", null, null);
            setDaemon(true);
        }

        protected void messageReceived(Object message) {
            if (message instanceof Runnable) {
                ((Runnable) message).run();
                return;
            }
            Object[] m = (Object[]) message;
            // One observer throwing is traced and does not stop delivery to the others.
            try {
                ((ProviderObserver) m[0]).providerChangedEvent(new ProvEv[] {(ProvEv) m[1]});
            } catch (Exception e) {
                errorTrace(ProviderImpl.this + " observer " + m[0] + " threw " + logApplicationException(e));
            }
        }
    }

    // ---- ICCNProviderEvents

    public void ProviderOpenCompleted(int providerId, UnicodeName loginUserName, int totalControllableDevices) {
        if (jtapiImplDebugTraceEnabled()) {
            jtapiImplDebugTrace(this + " ProviderOpenCompleted: " + totalControllableDevices + " controllable devices");
        }
    }

    public void ProviderAuthenticationInfoEvent(int daysUntilPasswordExpiry) {
    }

    public void ProviderInService() {
        // After shutdown or ProviderClosed, a later in-service report is ignored.
        if (state == SHUTDOWN) {
            return;
        }
        state = IN_SERVICE;
        // The event is queued before the work below, so observers hear ProvInServiceEv before
        // deferred lines and park DNs open.
        send(new ProvInServiceEvImpl(this));
        later(new Runnable() {
            public void run() {
                inService();
            }
        });
    }

    /** Opens the lines that waited for the provider, and the park DNs once, when the user may monitor them. */
    private void inService() {
        Terminal[] t = getTerminals();
        for (int i = 0; t != null && i < t.length; i++) {
            ((TerminalImpl) t[i]).openDeferred();
        }
        // parkDnsOpen is touched only on the event thread. The park DNs open once, however often
        // the provider comes back into service.
        if (!parkDnsOpen && cti.canMonitorParkDNs()) {
            parkDnsOpen = true;
            cti.OpenParkDns(parkDnObserver);
        }
    }

    public void ProviderOutOfService() {
        if (state == SHUTDOWN) {
            return;
        }
        state = OUT_OF_SERVICE;
        send(new ProvOutOfServiceEvImpl(this));
    }

    public void ProviderClosed(int reason) {
        // No event is sent here. The state only blocks later in-service and out-of-service
        // reports.
        state = SHUTDOWN;
    }

    /** A terminal for the device, and its lines added to their addresses (route addresses on a route point). */
    public void DeviceAdded(Device device, int reason) {
        TerminalImpl terminal;
        synchronized (terminals) {
            // A device reported twice keeps its first terminal. The lock is released before its
            // lines are added.
            if (terminals.get(device.getName()) != null) {
                return;
            }
            terminal = new TerminalImpl(this, device);
            terminals.put(device.getName(), terminal);
        }
        for (Enumeration e = device.EnumerateLines(); e.hasMoreElements(); ) {
            ICCNLine line = (ICCNLine) e.nextElement();
            // Whether a line's address is a route address depends only on the device that first
            // brings that name and partition.
            IntraProviderAddress address = address(line, device.getType() == ROUTE_POINT);
            address.addLine(terminal, line);
            terminal.addresses.addElement(address);
        }
    }

    /** CTI route point, as the server gives the device type. */
    private static final int ROUTE_POINT = 73;

    /** The address of the line's name and partition; made, of type 1, with its first line (an intercom address for an intercom line). */
    private IntraProviderAddress address(ICCNLine line, boolean routePoint) {
        // For example, "1000:Internal". A null partition gives "1000:null".
        String key = key(line.getName(), line.getPartition());
        synchronized (addresses) {
            IntraProviderAddress address = (IntraProviderAddress) addresses.get(key);
            if (address == null) {
                address = routePoint ? new RouteAddressImpl(line.getName(), line.getPartition(), this)
                        : line.isIntercomLine() ? new CiscoIntercomAddressImpl(line.getName(), line.getPartition(), this)
                        : new IntraProviderAddress(line.getName(), line.getPartition(), this);
                address.setType(1);
                addresses.put(key, address);
                addressList.addElement(address);
            }
            return address;
        }
    }

    /** The key of an address in addresses: "name:partition". */
    private static String key(String name, String partition) {
        return name + ":" + partition;
    }

    /** The terminal goes; an address goes with its last line. */
    public void DeviceRemoved(Device device, int reason) {
        TerminalImpl terminal = (TerminalImpl) terminals.remove(device.getName());
        // A device with no terminal here is ignored.
        if (terminal == null) {
            return;
        }
        for (Enumeration e = terminal.addresses.elements(); e.hasMoreElements(); ) {
            IntraProviderAddress address = (IntraProviderAddress) e.nextElement();
            // When removeTerminal returns true, the address leaves both the map and the
            // creation-order list.
            if (address.removeTerminal(terminal)) {
                synchronized (addresses) {
                    addresses.remove(key(address.getName(), address.getPartition()));
                    addressList.removeElement(address);
                }
            }
        }
    }

    public void DeviceRestricted(Device device, int reason) {
    }

    public void DeviceActivated(Device device) {
    }

    public void DeviceOpenedTerminal(Device device, int reason) {
    }

    public void DeviceRegistered(Device device, int reason, String userID, int lineInfoStatus, int encodingType,
            int locale, int ctiControllable) {
    }

    public void DeviceUnregistered(Device device, int reason, String userID) {
    }

    public void LineRestricted(ICCNDevice device, ICCNLine line, int reason) {
        TerminalImpl terminal = (TerminalImpl) terminals.get(device.getName());
        IntraProviderAddress address = (IntraProviderAddress) addresses.get(key(line.getName(), line.getPartition()));
        // Lines of unknown devices or addresses are ignored.
        if (terminal != null && address != null) {
            address.restrictLine(terminal, line);
        }
    }

    public void LineActivated(ICCNDevice device, ICCNLine line) {
        TerminalImpl terminal = (TerminalImpl) terminals.get(device.getName());
        IntraProviderAddress address = (IntraProviderAddress) addresses.get(key(line.getName(), line.getPartition()));
        if (terminal != null && address != null) {
            address.unrestrictLine(terminal, line);
        }
    }

    public void ProviderDeviceConfigurationChanged(Device[] devices) {
    }

    public void ProviderDeviceConfigurationChanged_V2(Device device, CCNRemoteDestinationInfo[] remoteDestinations) {
    }

    public void FeatureActivated(int featureID, String deviceName, String dialedDigits, String calledPartyDN,
            String callingPartyDN, String redirectedNumber, String originalPartition, String calledPartitionName,
            String callingPartitionName, String redirectedPartitionName, String originalCalledDeviceName,
            String globalizedCallingParty) {
    }

    public void FeatureActivationUnRegistered(int featureID, int reason) {
    }

    public void ProviderCallPickupAlert(String pickupGroupNumber, String pickupGroupPartition,
            CCNGlobalCallID globalCallID, String callingParty, String unmodifiedCallingParty, String callingPartyName,
            String callingPartyUnicodeDisplayName, int callingPartyPi, int callingPartyNamePi, int callingPartyLocale,
            CCNPartyDnInfo callingPartyDnInfo, String calledParty, String unmodifiedCalledParty,
            String calledPartyName, String calledPartyUnicodeDisplayName, int calledPartyPi, int calledPartyNamePi,
            int calledPartyLocale, CCNPartyDnInfo calledPartyDnInfo, int farEndpointType) {
    }

    public void ProviderPickupNotificationRegistrationClosedEvent(int reason, String pickupGroupNumber,
            String pickupGroupPartition) {
    }

    public void ProviderDeviceIPAddressChanged(Device device) {
    }

    public void ProviderDeviceMultimediaCapabilityChanged(Device device) {
    }

    public void providerCapabilityChanged(ProviderCapability capability) {
    }

    public boolean getDeviceRegisteredEnabled() {
        return true;
    }
}
