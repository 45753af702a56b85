package com.cisco.cti.client.implementation;

import static org.junit.Assert.*;

import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.CCNRemoteDestinationInfo;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.CtiClientProperties;
import com.cisco.cti.client.ICCNDevice;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.client.OutOfServiceException;
import com.cisco.cti.client.TimeoutException;
import com.cisco.cti.protocol.DeviceInfo;
import com.cisco.cti.protocol.FailureResponse;
import com.cisco.cti.protocol.ProviderCapabilitiesInfo;
import com.cisco.cti.protocol.ProviderCloseResponse;
import com.cisco.cti.protocol.ProviderGetSingleDeviceAndLinesRequest;
import com.cisco.cti.protocol.ProviderUserChangedEvent;
import com.cisco.cti.protocol.UnicodeName;
import com.cisco.cti.util.VectorLight;
import com.cisco.jtapi.StandIn;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import standin.capf.CertIssuer;
import standin.cti.CtiServerStandIn;

/** The provider session against the CTI server stand-in on 127.0.0.1:2748. */
public class ProviderTest extends StandIn
{
    Provider provider;
    final Events events = new Events();

    /** Records what the provider tells its listener, one line per callback. */
    static final class Events implements ICCNProviderEvents
    {
        final Vector log = new Vector();

        synchronized void add(String s)
        {
            log.addElement(s);
            notifyAll();
        }

        /**
         * Polls in 50 ms steps, so a notifyAll that came before the wait still gets rechecked. The
         * result is read again after the deadline, so an entry added at the last moment counts.
         */
        synchronized boolean waitFor(String s, long ms) throws InterruptedException
        {
            long end = System.currentTimeMillis() + ms;
            while (!log.contains(s) && System.currentTimeMillis() < end)
                wait(50);
            return log.contains(s);
        }

        /**
         * Order matters to openDeliversOpenCompletedDevicesThenInService, which checks this entry
         * first and InService last.
         */
        public void ProviderOpenCompleted(int id, UnicodeName user, int n) { add("OpenCompleted " + user.unicodedisplayName); }
        public void ProviderAuthenticationInfoEvent(int days) { }
        public void ProviderInService() { add("InService"); }
        public void ProviderOutOfService() { add("OutOfService"); }
        public void ProviderClosed(int reason) { add("Closed"); }
        /**
         * Logs the name and line count, for example "DeviceAdded SEP000000000001 2" for a device
         * with two lines.
         */
        public void DeviceAdded(Device d, int reason) { add("DeviceAdded " + d.getName() + " " + count(d.EnumerateLines())); }
        public void DeviceRemoved(Device d, int reason) { add("DeviceRemoved " + d.getName()); }
        public void DeviceRestricted(Device d, int reason) { add("Restricted " + d.getName()); }
        public void DeviceActivated(Device d) { add("Activated " + d.getName()); }
        public void DeviceOpenedTerminal(Device d, int reason) { }
        public void DeviceRegistered(Device d, int reason, String user, int a, int b, int c, int e) { add("Registered " + d.getName()); }
        public void DeviceUnregistered(Device d, int reason, String user) { add("Unregistered " + d.getName()); }
        public void LineRestricted(ICCNDevice d, ICCNLine l, int reason) { }
        public void LineActivated(ICCNDevice d, ICCNLine l) { }
        public void ProviderDeviceConfigurationChanged(Device[] d) { }
        public void ProviderDeviceConfigurationChanged_V2(Device d, CCNRemoteDestinationInfo[] rd) { }
        public void FeatureActivated(int f, String a, String b, String c, String d, String e, String g, String h, String i, String j, String k, String l) { }
        public void FeatureActivationUnRegistered(int f, int r) { }
        public void ProviderCallPickupAlert(String a, String b, CCNGlobalCallID c, String d, String e, String f, String g, int h, int i, int j,
                CCNPartyDnInfo k, String l, String m, String n, String o, int p, int q, int r, CCNPartyDnInfo s, int t) { }
        public void ProviderPickupNotificationRegistrationClosedEvent(int r, String n, String p) { }
        public void ProviderDeviceIPAddressChanged(Device d) { }
        public void ProviderDeviceMultimediaCapabilityChanged(Device d) { }
        public void providerCapabilityChanged(ProviderCapability c) { }
        public boolean getDeviceRegisteredEnabled() { return true; }
    }

    /** The provider's own response table. */
    static ResponseTable table(Provider p) throws Exception
    {
        // Reads the private field by name, so renaming responseTable in Provider breaks the tests
        // that use this.
        java.lang.reflect.Field f = Provider.class.getDeclaredField("responseTable");
        f.setAccessible(true);
        return (ResponseTable) f.get(p);
    }

    /**
     * Consumes the enumeration; it cannot be walked again afterwards.
     */
    static int count(Enumeration e)
    {
        int n = 0;
        for (; e.hasMoreElements(); e.nextElement())
            n++;
        return n;
    }

    @After
    public void close() throws Exception
    {
        if (provider != null)
            provider.Close();
    }

    static CtiClientProperties settings()
    {
        return settings(new CtiClientProperties());
    }

    /** Settings that write the DEBUG traces of one debugging area to files in dir. */
    static CtiClientProperties fileTrace(File dir, String debugging)
    {
        CtiClientProperties p = settings();
        p.setUseFileTrace(true);
        p.setTracePath(dir.getPath());
        p.setFileNameBase("cti");
        p.setTraceValue("DEBUG", true);
        p.setDebuggingValue(debugging, true);
        return p;
    }

    /** All that the trace files in dir hold. */
    static String traces(File dir) throws java.io.IOException
    {
        StringBuilder all = new StringBuilder();
        // File order is whatever listFiles gives, so callers only search the joined text and never
        // rely on position.
        for (File f : dir.listFiles())
            all.append(new String(Files.readAllBytes(f.toPath())));
        return all.toString();
    }

    /**
     * Short intervals keep the 5 and 10 second waits in the tests long enough. The trace test
     * shows the retry interval is in seconds.
     */
    static CtiClientProperties settings(CtiClientProperties p)
    {
        p.setProviderRetryInterval(1);
        p.setDesiredServerHeartbeatInterval(1);
        p.setCtiRequestTimeout(5);
        p.setProviderOpenRequestTimeout(10);
        return p;
    }

    Provider open(String login, String password, CtiClientProperties p) throws Exception
    {
        provider = new Provider(new CTITraceModule(p));
        provider.setServerName("127.0.0.1");
        provider.setLogin(login);
        provider.setPassword(password);
        provider.setAppInfo("ProviderTest");
        provider.Open(events);
        return provider;
    }

    @Test
    public void openDeliversOpenCompletedDevicesThenInService() throws Exception
    {
        open("jtapiuser", "secret", settings());
        assertTrue(events.waitFor("InService", 5000));
        // Open must report completion before any device and InService after all of them.
        assertEquals("OpenCompleted jtapiuser", events.log.firstElement());
        assertEquals("InService", events.log.lastElement());
        assertTrue(events.log.contains("DeviceAdded SEP000000000001 2"));
        assertTrue(events.log.contains("DeviceAdded SEP000000000002 1"));
        assertTrue(events.log.contains("DeviceAdded CTIPort01 1"));
    }

    @Test
    public void serverEntryWithItsOwnPort() throws Exception
    {
        // Port 0 makes the system pick a free port. It is released before the second server binds
        // it, so only that address serves.
        ServerSocket free = new ServerSocket(0);
        CtiServerStandIn other = new CtiServerStandIn(new File("stubs/standin/cti/users.txt"));
        other.port = free.getLocalPort();
        free.close();
        other.start();
        // With the default server down, only the port given in the server name can reach a server.
        server.stop();
        try
        {
            provider = new Provider(new CTITraceModule(settings()));
            provider.setServerName("127.0.0.1:" + other.port);
            provider.setLogin("jtapiuser");
            provider.setPassword("secret");
            provider.Open(events);
            assertTrue(events.waitFor("InService", 5000));
        }
        finally
        {
            provider.Close();
            provider = null;
            other.stop();
            server.start();
        }
    }

    @Test
    public void wrongPasswordMissingServerAndRefusedDeviceListFail() throws Exception
    {
        // Makes the device list request fail. Open must then throw with exactly this result, even
        // though the login is valid.
        server.devicesAndLinesFailure = 0x8CCC0103;
        try
        {
            open("jtapiuser", "secret", settings());
            fail();
        }
        catch (CCNException e)
        {
            assertEquals(0x8CCC0103, e.getHResult());
        }
        finally
        {
            // Reset in finally so the later opens in this test and in other tests get a device
            // list.
            server.devicesAndLinesFailure = 0;
        }
        try
        {
            open("jtapiuser", "wrong", settings());
            fail();
        }
        catch (CCNException e)
        {
            assertEquals(-1932787455, e.getHResult());
        }
        // That Open failed and left nothing open, so @After has nothing to close.
        provider = null;
        server.stop();
        try
        {
            open("jtapiuser", "secret", settings());
            fail();
        }
        catch (CCNException e)
        {
            // With no server listening, Open fails with this result rather than hanging.
            assertEquals(-559038737, e.getHResult());
            provider = null;
        }
        finally
        {
            server.start();
        }
    }
    @Test
    public void heartbeatsKeepIdleSessionUpAndRetryReopensAfterServerLoss() throws Exception
    {
        open("jtapiuser", "secret", settings());
        assertTrue(events.waitFor("InService", 5000));
        // More than three 1 second heartbeat intervals pass with no other traffic. The session
        // must stay in service through them.
        Thread.sleep(3500);
        assertFalse(events.log.contains("OutOfService"));
        server.stop();
        try
        {
            assertTrue(events.waitFor("OutOfService", 5000));
            // Clearing the log means the InService awaited below can only be the one from the
            // reopen.
            events.log.removeAllElements();
        }
        finally
        {
            server.start();
        }
        assertTrue(events.waitFor("InService", 10000));
    }

    @Test
    public void devicesCapabilitiesAndRegistrationEvents() throws Exception
    {
        open("superuser", "secret", settings());
        assertTrue(events.waitFor("InService", 5000));
        assertTrue(provider.canControlAnyDevice());
        assertEquals("SEP000000000002", provider.GetDevice("SEP000000000002").getName());
        // superuser does not get the port at open; it only appears once CreateDevice below adds
        // it.
        assertNull(provider.GetDevice("CTIPort01"));
        ICCNDevice port = provider.CreateDevice("CTIPort01");
        assertEquals("CTIPort01", port.getName());
        assertTrue(((Device) port).isCreatedDynamically());
        assertEquals(72, provider.GetDeviceConfigInfo("CTIPort01").getDeviceType());
        provider.RemoveDevice("CTIPort01");
        // The object handed out earlier is still held, and RemoveDevice must clear its flag.
        assertFalse(((Device) port).isCreatedDynamically());
        server.unregisterDevice("SEP000000000002");
        assertTrue(events.waitFor("Unregistered SEP000000000002", 5000));
        server.registerDevice("SEP000000000002");
        assertTrue(events.waitFor("Registered SEP000000000002", 5000));
    }

    @Test
    public void failedDevicesAreEachFetchedAgainAndTheProviderStillReopens() throws Exception
    {
        File dir = Files.createTempDirectory("ctirefetch").toFile();
        provider = new Provider(new CTITraceModule(fileTrace(dir, "CTIIMPL_DEBUGGING")));
        // Seeds the private failedDevices list before Open, so every reopen after the server loss
        // has three names to fetch again.
        java.lang.reflect.Field f = Provider.class.getDeclaredField("failedDevices");
        f.setAccessible(true);
        ((VectorLight) f.get(provider)).addElement("NOPE1");
        ((VectorLight) f.get(provider)).addElement("NOPE2");
        ((VectorLight) f.get(provider)).addElement("NOPE3");
        provider.setServerName("127.0.0.1");
        provider.setLogin("jtapiuser");
        provider.setPassword("secret");
        provider.Open(events);
        assertTrue(events.waitFor("InService", 5000));
        events.log.removeAllElements();
        server.stop();
        try
        {
            assertTrue(events.waitFor("OutOfService", 5000));
        }
        finally
        {
            server.start();
        }
        assertTrue("reopens after failed devices", events.waitFor("InService", 10000));
        provider.Close();
        provider = null;
        String all = traces(dir);
        // NOPE3 is the last entry. Finding its error shows that earlier failures did not stop the
        // refetch loop, and the provider still reached InService.
        assertTrue(all, all.indexOf("Error with device: NOPE3 ") >= 0);
    }

    @Test
    public void deviceThatLosesOrRegainsControlIsRestrictedOrActivated() throws Exception
    {
        open("jtapiuser", "secret", settings());
        assertTrue(events.waitFor("InService", 5000));
        server.stop();
        try
        {
            assertTrue(events.waitFor("OutOfService", 5000));
            events.log.removeAllElements();
            // Restricted while the session is down, so the reopen is what finds the device
            // restricted.
            server.restrictDevice("SEP000000000002", true);
        }
        finally
        {
            server.start();
        }
        try
        {
            assertTrue("restricted at the reopen", events.waitFor("Restricted SEP000000000002", 10000));
        }
        finally
        {
            server.restrictDevice("SEP000000000002", false);
        }
        assertTrue(events.waitFor("InService", 5000));
        // Asks for the device again by hand. The fresh info for the device, with the restriction
        // lifted, must turn it back to active.
        provider.postRequest(new ProviderGetSingleDeviceAndLinesRequest(provider.nextSequenceNumber(), "SEP000000000002"));
        assertTrue("activated by the device's next info", events.waitFor("Activated SEP000000000002", 5000));
    }

    @Test
    public void userChangeOfAnUnknownDeviceIsIgnored() throws Exception
    {
        open("jtapiuser", "secret", settings());
        ProviderUserChangedEvent e = new ProviderUserChangedEvent();
        e.deviceInfo = new DeviceInfo();
        e.deviceInfo.name = "NOPE";
        e.typeOfNotification = 258;
        e.providerCapabilitiesInfo = new ProviderCapabilitiesInfo();
        // Passes if the event for a device the provider does not know returns without throwing.
        provider.handleProviderEvent(e);
    }

    @Test
    public void globalCallIdPickupAndFeatureRegistration() throws Exception
    {
        open("jtapiuser", "secret", settings());
        CCNGlobalCallID a = provider.CreateGlobalCallID();
        assertNotEquals(a, provider.CreateGlobalCallID());
        provider.registerPickupAlert("5000", "Internal");
        assertEquals("5000", provider.getRegisteredPickupGroups()[0].pickupGroupNumber);
        provider.unregisterPickupAlert("5000", "Internal");
        assertEquals(0, provider.getRegisteredPickupGroups().length);
        provider.RegisterFeature(1);
    }

    @Test
    public void closeEndsSessionThreadsAndSocket() throws Exception
    {
        // Close on a provider that was never opened must not throw.
        new Provider(new CTITraceModule(settings())).Close();
        open("jtapiuser", "secret", settings());
        String id = provider.toString();
        provider.Close();
        // Gives the session threads time to exit. Any thread named after this provider that is
        // still alive fails the test.
        Thread.sleep(1500);
        for (Thread t : Thread.getAllStackTraces().keySet())
            assertFalse(t.getName(), t.getName().startsWith(id) && t.isAlive());
        try
        {
            // After Close, calls that need the session throw OutOfServiceException.
            provider.CreateGlobalCallID();
            fail();
        }
        catch (OutOfServiceException e)
        {
        }
        provider = null;
    }

    @Test
    public void tracesGoToTheConfiguredLogFiles() throws Exception
    {
        File dir = Files.createTempDirectory("ctitrace").toFile();
        open("jtapiuser", "secret", fileTrace(dir, "CTI_DEBUGGING"));
        provider.info("hello");
        provider.Close();
        provider = null;
        String all = traces(dir);
        assertTrue(all, all.indexOf("Provider retry interval is set to 1 seconds") >= 0);
        assertTrue(all, all.indexOf("Provider.info(hello)") >= 0);
        // Only the CTI_DEBUGGING area is on, so message sends must not be traced.
        assertTrue(all.indexOf("sending: ") < 0);
    }

    @Test
    public void logFileHoldsOnlyTheLevelsTheSettingsTurnOn() throws Exception
    {
        File dir = Files.createTempDirectory("ctitrace").toFile();
        CtiClientProperties p = fileTrace(dir, "CTI_DEBUGGING");
        p.setTraceValue("DEBUG", false);
        open("jtapiuser", "secret", p);
        provider.Close();
        provider = null;
        String all = traces(dir);
        assertTrue(all, all.indexOf("%CTIClient-3-") >= 0);
        // With DEBUG off, the file holds level 3 lines but no level 6 or 7 lines.
        assertTrue(all, all.indexOf("%CTIClient-6-") < 0 && all.indexOf("-7-") < 0);
    }

    @Test
    public void responsesMatchRequestsAndTimeOut() throws Exception
    {
        open("jtapiuser", "secret", settings());
        // A separate table whose responses are matched by sequence number, not by arrival order.
        ResponseTable table = new ResponseTable(provider, provider.traceModule.ctiImplDebug);
        table.expectResponse(7);
        table.expectResponse(8);
        table.deliver(new ProviderCloseResponse(8));
        // 7 never gets an answer; the wait ends after 100 ms with null instead of taking the
        // answer meant for 8.
        assertNull(table.waitForResponse(7, 100));
        assertEquals(8, table.waitForResponse(8, 100).sequenceNumber);
        // Registered in the provider's own table so receiveResponse waits on it. Nothing answers,
        // so it must throw after 200 ms.
        table(provider).expectResponse(900000);
        try
        {
            provider.receiveResponse(900000, ProviderCloseResponse.class, 200);
            fail();
        }
        catch (TimeoutException e)
        {
        }
    }

    @Test
    public void failureResponsesBecomeExceptions() throws Exception
    {
        open("jtapiuser", "secret", settings());
        ResponseTable table = table(provider);
        int seq = 900001;
        table.expectResponse(seq);
        // The result code and the text both have to reach the CCNException.
        table.deliver(new FailureResponse(seq, -1932787455, "bad"));
        try
        {
            provider.receiveResponse(seq, ProviderCloseResponse.class, 100);
            fail();
        }
        catch (CCNException e)
        {
            assertEquals(-1932787455, e.getHResult());
            assertTrue(e.getMessage().contains("bad"));
        }
        // These two results must surface as OutOfServiceException rather than a plain
        // CCNException.
        for (int result : new int[] {-1914896383, -2147023170})
        {
            table.expectResponse(++seq);
            table.deliver(new FailureResponse(seq, result, null));
            try
            {
                provider.receiveResponse(seq, ProviderCloseResponse.class, 100);
                fail();
            }
            catch (OutOfServiceException e)
            {
            }
        }
    }

    @Test
    public void retryStopsAfterTheConfiguredAttempts() throws Exception
    {
        // Overrides only the attempt count and keeps the short intervals from settings.
        CtiClientProperties p = settings(new CtiClientProperties()
        {
            public int getProviderOpenRetryAttempts()
            {
                return 2;
            }
        });
        open("jtapiuser", "secret", p);
        server.stop();
        int accepted = 0;
        try (ServerSocket fake = new ServerSocket())
        {
            // Set before bind so the port the server just released can be taken again at once.
            fake.setReuseAddress(true);
            fake.bind(new java.net.InetSocketAddress("127.0.0.1", CtiServerStandIn.PORT));
            fake.setSoTimeout(4000);
            long end = System.currentTimeMillis() + 8000;
            try
            {
                while (System.currentTimeMillis() < end)
                {
                    // Each connection is closed on accept, so every reopen attempt fails and the
                    // provider tries again. Once no attempt comes for 4 s, the timeout ends the
                    // loop.
                    Socket s = fake.accept();
                    accepted++;
                    s.close();
                }
            }
            catch (java.net.SocketTimeoutException e)
            {
            }
        }
        finally
        {
            server.start();
        }
        // Exactly the two configured attempts, no more, within the 8 s window.
        assertEquals(2, accepted);
    }
    @Test
    public void openOverTlsWithTheCertificateStores() throws Exception
    {
        File dir = Files.createTempDirectory("ctitls").toFile();
        char[] pass = "pass".toCharArray();
        KeyPair serverKeys = CertIssuer.newKeyPair(), clientKeys = CertIssuer.newKeyPair();
        X509Certificate serverCert = CertIssuer.issue("CTI server", serverKeys.getPublic(), null, serverKeys.getPrivate(), false);
        X509Certificate clientCert = CertIssuer.issue("jtapiuser", clientKeys.getPublic(), null, clientKeys.getPrivate(), false);
        // The server store trusts the client certificate and holds the server key.
        File serverStore = store(new File(dir, "server.p12"), clientCert, serverKeys, serverCert);
        // Named after the login and the instance ID set below, with the same passphrase.
        store(new File(dir, "JtapiServerKeyStore-jtapiuser-1"), serverCert, null, null);
        store(new File(dir, "JtapiClientKeyStore-jtapiuser-1"), serverCert, clientKeys, clientCert);
        server.stop();
        CtiServerStandIn tls = new CtiServerStandIn(new File("stubs/standin/cti/users.txt"), serverStore, pass, serverStore, pass);
        tls.start();
        try
        {
            provider = new Provider(new CTITraceModule(settings()));
            provider.setServerName("127.0.0.1");
            provider.setLogin("jtapiuser");
            provider.setPassword("secret");
            provider.setSecurityOptions(true);
            // The separator is added here because the store names are appended straight to this
            // path.
            provider.setCertificatePath(dir.getPath() + File.separator);
            provider.setCertStorePassphrase("pass");
            provider.setInstanceID("1");
            provider.setCAPFServer("127.0.0.1");
            provider.Open(events);
            assertTrue(events.waitFor("InService", 5000));
            provider.Close();
            provider = null;
        }
        finally
        {
            tls.stop();
            server.start();
        }
    }

    static File store(File f, X509Certificate trusted, KeyPair keys, X509Certificate own) throws Exception
    {
        // load(null) starts an empty store. The store and the key entry share the password "pass"
        // that the TLS test passes on.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, "pass".toCharArray());
        ks.setCertificateEntry("trusted", trusted);
        // Trust-only stores, such as the server store the client reads, carry no key entry.
        if (keys != null)
            ks.setKeyEntry("own", keys.getPrivate(), "pass".toCharArray(), new Certificate[] {own});
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f))
        {
            ks.store(out, "pass".toCharArray());
        }
        return f;
    }
}
