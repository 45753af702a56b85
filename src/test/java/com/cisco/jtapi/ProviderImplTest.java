package com.cisco.jtapi;

import static org.junit.Assert.*;

import com.cisco.cti.client.CtiClientProperties;
import com.cisco.jtapi.extensions.CiscoAddrAutoAcceptStatusChangedEv;
import com.cisco.jtapi.extensions.CiscoAddrInServiceEv;
import com.cisco.jtapi.extensions.CiscoAddressCallInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.AddressObserver;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidStateException;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.Provider;
import javax.telephony.ProviderObserver;
import javax.telephony.ProviderUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.callcontrol.CallControlAddress;
import javax.telephony.callcontrol.CallControlForwarding;
import javax.telephony.callcontrol.events.CallCtlAddrForwardEv;
import javax.telephony.events.AddrEv;
import javax.telephony.events.ProvEv;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The javax.telephony layer through DefaultJtapiPeer against the CTI server stand-in on 127.0.0.1. */
public class ProviderImplTest extends StandIn
{
    /**
     * The copy of the user's jtapi.ini taken before any test runs; null if there was none.
     */
    static File saved;
    Provider provider;

    /** Records the IDs of the events an observer receives. */
    static class Log implements ProviderObserver
    {
        /**
         * Events arrive on the provider's threads while waitFor reads them, so every access holds
         * this object's lock.
         */
        final Vector ids = new Vector();

        public synchronized void providerChangedEvent(ProvEv[] events)
        {
            for (ProvEv ev : events)
                ids.addElement(ev.getID());
            // Wakes any waitFor so it checks the new last event at once rather than after its 50
            // ms wait.
            notifyAll();
        }

        /** Waits until the last event received has this ID. */
        synchronized boolean waitFor(int id, long ms) throws InterruptedException
        {
            long end = System.currentTimeMillis() + ms;
            // Only the latest event counts. A matching event followed by any other keeps this
            // waiting until the deadline. wait releases the lock so events can still be added.
            while ((ids.isEmpty() || !ids.lastElement().equals(id)) && System.currentTimeMillis() < end)
                wait(50);
            // Re-checked after the loop so a timeout gives false instead of throwing.
            return !ids.isEmpty() && ids.lastElement().equals(id);
        }
    }

    @BeforeClass
    public static void start() throws Exception
    {
        saved = saveIni();
        // Written before any provider is made so the peer reads these settings, not the user's.
        settings().save(CtiClientProperties.getDefaultPath());
    }

    /** The tests' jtapi.ini: quick retries, heartbeats and timeouts. */
    static JTAPIProperties settings()
    {
        JTAPIProperties p = new JTAPIProperties();
        // Short values keep reconnects and failures within the 5 to 10 second waits the tests use.
        p.setProviderRetryInterval(1);
        p.setDesiredServerHeartbeatInterval(1);
        p.setCtiRequestTimeout(5);
        p.setProviderOpenRequestTimeout(10);
        return p;
    }

    @AfterClass
    public static void stop() throws Exception
    {
        restoreIni(saved);
    }

    /** A copy of the user's jtapi.ini, which the tests overwrite; null if there is none. */
    static File saveIni() throws Exception
    {
        File ini = new File(CtiClientProperties.getDefaultPath() + CtiClientProperties.FILE_NAME);
        if (!ini.exists())
            return null;
        File saved = File.createTempFile("jtapi", ".ini");
        // REPLACE_EXISTING is required because createTempFile already made the file; without it
        // the copy throws FileAlreadyExistsException.
        Files.copy(ini.toPath(), saved.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return saved;
    }

    /** Puts the user's jtapi.ini back from saveIni's copy, or deletes it if there was none. */
    static void restoreIni(File saved) throws Exception
    {
        File ini = new File(CtiClientProperties.getDefaultPath() + CtiClientProperties.FILE_NAME);
        if (saved != null)
            Files.copy(saved.toPath(), ini.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        else
            ini.delete();
    }

    @After
    public void shutdown()
    {
        // Null when no provider was opened or when the test already shut it down itself.
        if (provider != null)
            provider.shutdown();
        // Some tests rewrite the ini, so it is reset and each test starts from the same settings.
        settings().save(CtiClientProperties.getDefaultPath());
    }

    Provider open(String login) throws Exception
    {
        // A provider string without passwd, or with a wrong one, gives no provider; see
        // badLoginOrProviderStringGivesNoProvider.
        provider = JtapiPeerFactory.getJtapiPeer(null).getProvider("127.0.0.1;login=" + login + ";passwd=secret");
        return provider;
    }

    /** A new observer of the provider, once the provider is in service. */
    Log inService() throws Exception
    {
        Log log = new Log();
        provider.addObserver(log);
        // Fails the test unless 111 is the latest event within 5 seconds.
        assertTrue(log.waitFor(111, 5000));
        return log;
    }

    @Test
    public void providerGoesInAndOutOfServiceWithTheServerAndShutsDown() throws Exception
    {
        open("jtapiuser");
        Log log = inService();
        assertEquals(Provider.IN_SERVICE, provider.getState());
        // Stopping the server must take the provider out of service; the test waits for 113 as the
        // latest event.
        server.stop();
        try
        {
            assertTrue(log.waitFor(113, 5000));
            assertEquals(Provider.OUT_OF_SERVICE, provider.getState());
            try
            {
                ((IntraProviderAddress) provider.getAddress("1001")).setRingerStatus(1);
                fail();
            }
            catch (InvalidStateException e)
            {
                assertEquals(InvalidStateException.PROVIDER_OBJECT, e.getObjectType());
            }
        }
        finally
        {
            // Restarted in finally so the following tests still have a server when an assertion
            // above fails.
            server.start();
        }
        // The provider reconnects on its own with the 1 retry interval from settings; 10 seconds
        // are allowed.
        assertTrue(log.waitFor(111, 10000));
        provider.shutdown();
        assertEquals(Provider.SHUTDOWN, provider.getState());
        assertTrue(log.waitFor(114, 5000));
        // Already shut down here, so the @After method must not shut it down again.
        provider = null;
    }

    @Test
    public void servicesAreTheServersThePreferencesWindowSaved() throws Exception
    {
        JTAPIProperties p = settings();
        // Empty and "null" entries are expected to be left out of getServices.
        p.setServices(new String[] {"10.0.0.1", "10.0.0.2", "", "null"});
        p.save(CtiClientProperties.getDefaultPath());
        assertArrayEquals(new String[] {"10.0.0.1", "10.0.0.2"}, JtapiPeerFactory.getJtapiPeer(null).getServices());
    }

    @Test
    public void jtprefAppliesTheReReadTraceSettingsToAnOpenProvider() throws Exception
    {
        int port;
        // Port 0 asks the system for a free port. The socket is closed at once so the provider can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = free.getLocalPort();
        }
        JTAPIProperties p = settings();
        p.setJTAPINotificationPort(port);
        p.save(CtiClientProperties.getDefaultPath());
        open("jtapiuser");
        Log log = inService();
        File dir = Files.createTempDirectory("jtpref").toFile();
        p.setUseFileTrace(true);
        p.setTracePath(dir.getPath());
        p.setTraceValue("DEBUG", true);
        p.setDebuggingValue("JTAPI_DEBUGGING", true);
        p.save(CtiClientProperties.getDefaultPath());
        // Writing "jtpref" to the notification port makes the open provider re-read the ini and
        // apply the new trace settings.
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port))
        {
            s.getOutputStream().write("jtpref".getBytes());
        }
        File trace = new File(dir, "CiscoJtapi1.log");
        // Retried because the trace settings are applied asynchronously after the notification.
        assertTrue(until(() -> {
            provider.addObserver(log);       // traced as a request, even for an observer already added
            return trace.exists() && new String(Files.readAllBytes(trace.toPath())).contains("Request: addObserver");
        }));
    }

    @Test
    public void badLoginOrProviderStringGivesNoProvider() throws Exception
    {
        // A wrong password, a missing password and a null string must all throw
        // ProviderUnavailableException.
        for (String s : new String[] {"127.0.0.1;login=jtapiuser;passwd=wrong", "127.0.0.1;login=jtapiuser", null})
            try
            {
                JtapiPeerFactory.getJtapiPeer(null).getProvider(s);
                fail(s);
            }
            catch (ProviderUnavailableException e)
            {
            }
    }

    /**
     * Sorted so the result does not depend on the order the provider returns. A null array gives
     * "[]". Any element that is not an Address is cast to Terminal.
     */
    static String names(Object[] a)
    {
        Vector v = new Vector();
        for (int i = 0; a != null && i < a.length; i++)
            v.addElement(a[i] instanceof Address ? ((Address) a[i]).getName() : ((Terminal) a[i]).getName());
        java.util.Collections.sort(v);
        return v.toString();
    }

    @Test
    public void addressesAndTerminalsMatchTheDevicesAndLines() throws Exception
    {
        open("jtapiuser");
        inService();
        String terminals = names(provider.getTerminals()), addresses = names(provider.getAddresses());
        for (String t : new String[] {"SEP000000000001", "SEP000000000002", "CTIPort01"})
            assertTrue(terminals, terminals.contains(t));
        // The route point device CTIRP01 is expected not to appear among this user's terminals.
        assertFalse(terminals.contains("CTIRP01"));
        for (String a : new String[] {"1001", "1002", "1003", "2001"})
            assertTrue(addresses, addresses.contains(a));
        Terminal phone = provider.getTerminal("SEP000000000001");
        assertEquals("[1001, 1002]", names(phone.getAddresses()));
        IntraProviderAddress a1001 = (IntraProviderAddress) provider.getAddress("1001");
        assertSame(phone, a1001.getTerminals()[0]);
        assertEquals("Internal", a1001.getPartition());
        assertEquals(1, a1001.getType());
        // State 0 before any observer opens the lines; the forwarding test sees 1 once it has.
        assertEquals(0, a1001.getState());
        assertTrue(java.util.Arrays.asList(phone.getAddresses()).contains(a1001));
        // Same terminal, different numbers: not equal.
        assertFalse(a1001.equals(provider.getAddress("1002")));
        assertTrue(provider.getAddress("1005") instanceof com.cisco.jtapi.extensions.CiscoIntercomAddress);
        assertFalse(a1001 instanceof com.cisco.jtapi.extensions.CiscoIntercomAddress);
        try
        {
            provider.getAddress("9999");
            fail();
        }
        catch (InvalidArgumentException e)
        {
        }
        try
        {
            // An unknown device name throws InvalidArgumentException, as an unknown number does.
            provider.getTerminal("SEP00000000000F");
            fail();
        }
        catch (InvalidArgumentException e)
        {
        }
    }

    @Test
    public void addressesAreEqualByNamePartitionAndTypeWithNoPartitionAsEmpty() throws Exception
    {
        open("jtapiuser");
        ProviderImpl p = (ProviderImpl) provider;
        IntraProviderAddress none = new IntraProviderAddress("1000", null, p), empty = new IntraProviderAddress("1000", "", p);
        IntraProviderAddress internal = new IntraProviderAddress("1000", "Internal", p);
        // A null partition counts as empty for both equals and hashCode.
        assertEquals(none, empty);
        assertEquals(none.hashCode(), empty.hashCode());
        assertNotEquals(none, internal);
        // Type takes part in equals and hashCode. Changing it moves an address stored in a hashed
        // collection.
        internal.setType(1);
        IntraProviderAddress other = new IntraProviderAddress("1000", "Internal", p);
        assertNotEquals(internal, other);
        other.setType(1);
        assertEquals(internal, other);
        assertEquals(internal.hashCode(), other.hashCode());
    }

    /** Records the address events an observer receives. */
    static class AddrLog implements AddressObserver
    {
        /**
         * Kept in arrival order so waitFor can find the n-th event of an ID.
         */
        final Vector events = new Vector();

        public synchronized void addressChangedEvent(AddrEv[] list)
        {
            for (AddrEv ev : list)
                events.addElement(ev);
            notifyAll();
        }

        /** Waits for the n-th event (counting from 1) with this ID. */
        synchronized AddrEv waitFor(int id, int n, long ms) throws InterruptedException
        {
            long end = System.currentTimeMillis() + ms;
            while (System.currentTimeMillis() < end)
            {
                // Recounted from the start on each pass. An event added during the wait is still
                // found in its place.
                int seen = 0;
                for (Object ev : events)
                    if (((AddrEv) ev).getID() == id && ++seen == n)
                        return (AddrEv) ev;
                wait(50);
            }
            // Null on timeout; callers assert on it or dereference it.
            return null;
        }
    }

    /** The address, observed, once its lines are in service. */
    IntraProviderAddress inService(String number, AddrLog log) throws Exception
    {
        inService();
        IntraProviderAddress a = (IntraProviderAddress) provider.getAddress(number);
        a.addObserver(log);
        // The address's in-service event comes only after an observer has opened its lines.
        assertNotNull(log.waitFor(CiscoAddrInServiceEv.ID, 1, 5000));
        return a;
    }

    @Test
    public void forwardAllIsSetReadAndCancelledWithItsEvents() throws Exception
    {
        open("jtapiuser");
        AddrLog log = new AddrLog();
        CallControlAddress a = inService("1003", log);
        a.setForwarding(new CallControlForwarding[] {new CallControlForwarding("2001", CallControlForwarding.FORWARD_UNCONDITIONALLY)});
        CallCtlAddrForwardEv ev = (CallCtlAddrForwardEv) log.waitFor(CallCtlAddrForwardEv.ID, 1, 5000);
        assertEquals("2001", ev.getForwarding()[0].getDestinationAddress());
        assertEquals("2001", a.getForwarding()[0].getDestinationAddress());
        a.cancelForwarding();
        // Cancelling sends a second forward event, whose forwarding is null rather than an empty
        // array.
        assertNull(((CallCtlAddrForwardEv) log.waitFor(CallCtlAddrForwardEv.ID, 2, 5000)).getForwarding());
        assertNull(a.getForwarding());
    }

    @Test
    public void forwardingChecksItsInstructionsAndTheAddressState() throws Exception
    {
        open("jtapiuser");
        AddrLog log = new AddrLog();
        CallControlAddress a = inService("1003", log);
        assertEquals(1, ((IntraProviderAddress) a).getState());
        // A null array, an empty array and forwarding type 2 are each refused before any request.
        for (CallControlForwarding[] bad : new CallControlForwarding[][] {null, {}, {new CallControlForwarding("2001", 2)}})
            try
            {
                a.setForwarding(bad);
                fail();
            }
            catch (InvalidArgumentException e)
            {
            }
        // an empty destination cancels; the server refusing a destination (-1932787598) is an invalid state
        a.setForwarding(new CallControlForwarding[] {new CallControlForwarding("", 1)});
        assertNull(a.getForwarding());
        try
        {
            // Forwarding 1003 to itself is refused by the server.
            a.setForwarding(new CallControlForwarding[] {new CallControlForwarding("1003", 1)});
            fail();
        }
        catch (InvalidStateExceptionImpl e)
        {
            assertEquals(-1932787598, e.getErrorCode());
        }
        // an address whose lines are not open is not in service
        try
        {
            ((CallControlAddress) provider.getAddress("1001")).setForwarding(
                    new CallControlForwarding[] {new CallControlForwarding("2001", 1)});
            fail();
        }
        catch (InvalidStateException e)
        {
            // Here the object type is the address, not the provider as when the provider is out of
            // service.
            assertEquals(InvalidStateException.ADDRESS_OBJECT, e.getObjectType());
        }
    }

    @Test
    public void messageWaitingRingerDoNotDisturbAndAutoAccept() throws Exception
    {
        open("jtapiuser");
        AddrLog log = new AddrLog();
        IntraProviderAddress a = inService("1003", log);
        a.setMessageWaiting(true);
        // Checked on the server's line state, not on the address.
        assertTrue(server.lines.messageWaiting("1003", "Internal"));
        a.setMessageWaiting(false);
        assertFalse(server.lines.messageWaiting("1003", "Internal"));
        // Sets message waiting on another number, 1001, through this address.
        a.setMessageWaiting("1001", true);
        assertTrue(server.lines.messageWaiting("1001", "Internal"));
        a.setRingerStatus(2);
        assertEquals(2, server.lines.ringer("1003", "Internal"));
        // Each pass calls one of the two operations expected to be unsupported.
        for (int i = 0; i < 2; i++)
            try
            {
                if (i == 0)
                    a.setDoNotDisturb(true);
                else
                    a.getMessageWaiting();
                fail();
            }
            catch (MethodNotSupportedException e)
            {
            }
        AddrLog portLog = new AddrLog();
        IntraProviderAddress port = (IntraProviderAddress) provider.getAddress("2001");
        port.addObserver(portLog);
        // The CTI port's address needs its own observer before its line is in service.
        assertNotNull(portLog.waitFor(CiscoAddrInServiceEv.ID, 1, 5000));
        Terminal t = provider.getTerminal("CTIPort01");
        port.setAutoAcceptStatus(1, t);
        CiscoAddrAutoAcceptStatusChangedEv ev =
                (CiscoAddrAutoAcceptStatusChangedEv) portLog.waitFor(CiscoAddrAutoAcceptStatusChangedEv.ID, 1, 5000);
        assertEquals(1, ev.getAutoAcceptStatus());
        // The address queues its event before the line takes the new status over.
        until(() -> port.getAutoAcceptStatus(t) == 1);
        assertEquals(1, port.getAutoAcceptStatus(t));
    }

    @Test
    public void lineAttributesPerTerminalCallInfoAndCapabilities() throws Exception
    {
        open("jtapiuser");
        AddrLog log = new AddrLog();
        IntraProviderAddress a = inService("1001", log);
        Terminal t = provider.getTerminal("SEP000000000001");
        assertEquals(4, a.getMaxCalls(t));
        assertEquals(2, a.getBusyTrigger(t));
        assertEquals("Alice 1001", a.getAsciiLabel(t));
        assertEquals(1, a.getRecordingConfig(t));
        assertEquals("5000", a.getPickupGroup().getPickupGroupNumber());
        assertEquals("8000", a.getVoiceMailPilot());
        try
        {
            // 1001 has no line on SEP000000000002, so its per-terminal attributes are refused.
            a.getMaxCalls(provider.getTerminal("SEP000000000002"));
            fail();
        }
        catch (InvalidArgumentException e)
        {
        }
        CiscoAddressCallInfo info = a.getAddressCallInfo(t);
        assertEquals(0, info.getNumActiveCalls());
        assertEquals(4, info.getMaxActiveCalls());
        // With no calls, getCalls gives null, not an empty array.
        assertNull(info.getCalls());
        assertTrue(a.getCapabilities().isObservable());
    }

    @Test
    public void aRestrictedLineRestrictsItsAddressOnThatTerminal() throws Exception
    {
        open("jtapiuser");
        inService();
        IntraProviderAddress restricted = (IntraProviderAddress) provider.getAddress("1006");
        Terminal t = provider.getTerminal("SEP000000000003");
        assertTrue(restricted.isRestricted(t));
        assertSame(t, restricted.getRestrictedAddrTerminals()[0]);
        assertFalse(((IntraProviderAddress) provider.getAddress("1001")).isRestricted(provider.getTerminal("SEP000000000001")));
        try
        {
            // Observing a restricted address is refused with a platform error code.
            restricted.addObserver(new AddrLog());
            fail();
        }
        catch (PlatformExceptionImpl e)
        {
            assertEquals(-1932787501, e.getErrorCode());
        }
    }
}
