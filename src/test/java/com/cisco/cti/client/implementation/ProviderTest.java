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
import com.cisco.cti.protocol.FailureResponse;
import com.cisco.cti.protocol.ProviderCloseResponse;
import com.cisco.cti.protocol.UnicodeName;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.cti.CtiServerStandIn;

/** The provider session against the CTI server stand-in on 127.0.0.1:2748. */
public class ProviderTest
{
    static CtiServerStandIn server;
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

        synchronized boolean waitFor(String s, long ms) throws InterruptedException
        {
            long end = System.currentTimeMillis() + ms;
            while (!log.contains(s) && System.currentTimeMillis() < end)
                wait(50);
            return log.contains(s);
        }

        public void ProviderOpenCompleted(int id, UnicodeName user, int n) { add("OpenCompleted " + user.unicodedisplayName); }
        public void ProviderAuthenticationInfoEvent(int days) { }
        public void ProviderInService() { add("InService"); }
        public void ProviderOutOfService() { add("OutOfService"); }
        public void ProviderClosed(int reason) { add("Closed"); }
        public void DeviceAdded(Device d, int reason) { add("DeviceAdded " + d.getName() + " " + count(d.EnumerateLines())); }
        public void DeviceRemoved(Device d, int reason) { add("DeviceRemoved " + d.getName()); }
        public void DeviceRestricted(Device d, int reason) { }
        public void DeviceActivated(Device d) { }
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

    static int count(Enumeration e)
    {
        int n = 0;
        for (; e.hasMoreElements(); e.nextElement())
            n++;
        return n;
    }

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new CtiServerStandIn(new File("stubs/standin/cti/users.txt"));
        server.start();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    @After
    public void close() throws Exception
    {
        if (provider != null)
            provider.Close();
    }

    static CtiClientProperties settings()
    {
        CtiClientProperties p = new CtiClientProperties();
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
        assertEquals("OpenCompleted jtapiuser", events.log.firstElement());
        assertEquals("InService", events.log.lastElement());
        assertTrue(events.log.contains("DeviceAdded SEP000000000001 2"));
        assertTrue(events.log.contains("DeviceAdded SEP000000000002 1"));
        assertTrue(events.log.contains("DeviceAdded CTIPort01 1"));
    }

    @Test
    public void wrongPasswordAndMissingServerFail() throws Exception
    {
        try
        {
            open("jtapiuser", "wrong", settings());
            fail();
        }
        catch (CCNException e)
        {
            assertEquals(-1932787455, e.getHResult());
        }
        provider = null;
        server.stop();
        try
        {
            open("jtapiuser", "secret", settings());
            fail();
        }
        catch (CCNException e)
        {
            assertEquals(-559038737, e.getHResult());
        }
        finally
        {
            provider = null;
            server.start();
        }
    }
}
