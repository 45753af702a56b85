package com.cisco.jtapi;

import static org.junit.Assert.*;

import com.cisco.cti.client.ICCNLine;
import com.cisco.jtapi.extensions.CiscoAddrEvFilter;
import com.cisco.jtapi.extensions.CiscoAddrInServiceEv;
import com.cisco.jtapi.extensions.CiscoAddrIntercomInfoChangedEv;
import com.cisco.jtapi.extensions.CiscoIntercomAddress;
import com.cisco.jtapi.extensions.CiscoAddrMonitoringTerminatedEv;
import com.cisco.jtapi.extensions.CiscoAddrOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoAddrPickupGroupChangedEv;
import com.cisco.jtapi.extensions.CiscoAddrRecordingConfigChangedEv;
import com.cisco.jtapi.extensions.CiscoAddrVoiceMailPilotChangedEv;

import javax.telephony.AddressObserver;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.PlatformException;
import javax.telephony.Provider;
import javax.telephony.callcontrol.events.CallCtlAddrForwardEv;
import javax.telephony.events.AddrEv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Address observers and the Cisco address event filter, through DefaultJtapiPeer against the CTI stand-in. */
public class AddressObserverTest extends StandIn
{
    /**
     * Each test opens its own provider and shuts it down afterwards, so observers and filter
     * settings never carry over from one test to the next.
     */
    Provider provider;

    /** Records the events an address observer receives, in order; the in/out of service events only if asked to. */
    static class Log extends StandIn.Events implements AddressObserver
    {
        /**
         * When false, in-service and out-of-service events are dropped, so tests that count events
         * see only the ones they trigger themselves.
         */
        final boolean service;

        Log(boolean service)
        {
            this.service = service;
        }

        /**
         * Synchronized, so each batch is appended whole before another delivery to this log can
         * append its own.
         */
        public synchronized void addressChangedEvent(AddrEv[] list)
        {
            for (AddrEv ev : list)
                if (service || !(ev instanceof CiscoAddrInServiceEv || ev instanceof CiscoAddrOutOfServiceEv))
                    add(ev);
        }
    }

    @Before
    public void open() throws Exception
    {
        provider = JtapiPeerFactory.getJtapiPeer(null).getProvider("127.0.0.1;login=jtapiuser;passwd=secret");
        StandIn.inService(provider);
    }

    @After
    public void shutdown()
    {
        provider.shutdown();
    }

    static ICCNLine line(IntraProviderAddress address)
    {
        // Takes the first key of the address's line table. The addresses used here have one, and
        // on an empty table nextElement would throw NoSuchElementException.
        return (ICCNLine) address.getallLines().keys().nextElement();
    }

    @Test
    public void newObserverHearsTheServiceStateAndALineGoingOutOfService() throws Exception
    {
        IntraProviderAddress address = (IntraProviderAddress) provider.getAddress("1003");
        Log log = new Log(true);
        address.addObserver(log);
        // Adding an observer delivers an in-service event for the address's current state, so the
        // search can start at index 0.
        CiscoAddrInServiceEv in = (CiscoAddrInServiceEv) log.waitFor(CiscoAddrInServiceEv.class, 0, 5000);
        assertNotNull(in);
        assertSame(address, in.getAddress());
        assertEquals("SEP000000000002", in.getTerminal().getName());
        // getState must agree with the in-service event just received.
        assertEquals(1, address.getState());
        // Unregistering the device that carries the line takes the line out of service. The
        // finally block re-registers it even when the wait fails, so later tests find the device
        // registered.
        server.unregisterDevice("SEP000000000002");
        try
        {
            assertNotNull(log.waitFor(CiscoAddrOutOfServiceEv.class, 0, 5000));
        }
        finally
        {
            server.registerDevice("SEP000000000002");
        }
        // The search starts after the first in-service event, so that event cannot satisfy the
        // wait for the second.
        assertNotNull(log.waitFor(CiscoAddrInServiceEv.class, log.events.indexOf(in) + 1, 5000));
        address.removeObserver(log);
        // With its only observer removed, the address reports null, not an empty array.
        assertNull(address.getObservers());
    }

    @Test
    public void anAddressObservedAgainAfterItsLastObserverLeftComesBackInService() throws Exception
    {
        // Eight add/remove rounds on each address: every newly added observer must get its own
        // in-service event, even though the previous observer has just left.
        for (String dn : new String[] {"1003", "2001"})
        {
            IntraProviderAddress address = (IntraProviderAddress) provider.getAddress(dn);
            for (int round = 0; round < 8; round++)
            {
                Log log = new Log(true);
                address.addObserver(log);
                assertNotNull(dn + " round " + round, log.waitFor(CiscoAddrInServiceEv.class, 0, 5000));
                address.removeObserver(log);
            }
        }
    }

    @Test
    public void buttonPositionIsTheLinesPlaceOnItsDeviceAndATerminalWithoutTheLineIsAnError() throws Exception
    {
        IntraProviderAddress address = (IntraProviderAddress) provider.getAddress("1002");
        Log log = new Log(true);
        address.addObserver(log);
        assertNotNull(log.waitFor(CiscoAddrInServiceEv.class, 0, 5000));
        // 1002 is the second line on SEP000000000001, so its button position is 2.
        assertEquals(2, address.getButtonPosition(provider.getTerminal("SEP000000000001")));
        try
        {
            // The line is not on this terminal, so the call must end in a PlatformException whose
            // message says so.
            address.getAutoAnswerStatus(provider.getTerminal("SEP000000000002"));
            fail("no error");
        }
        catch (PlatformException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("not on terminal"));
        }
        address.removeObserver(log);
    }

    @Test
    public void filterDecidesWhichCiscoAddressEventsAreDelivered() throws Exception
    {
        IntraProviderAddress address = (IntraProviderAddress) provider.getAddress("1001");
        ICCNLine line = line(address);
        Log log = new Log(false);
        address.addObserver(log);
        // Events logged while the observer was being added are skipped by counting from here.
        int start = log.events.size();
        // Off by default: recording config (which also gates pickup group), monitoring terminated,
        // voice-mail pilot. The forwarding event has no filter and marks the end of each round.
        address.LineRecordingConfigChanged(line, 1);
        address.LinePickupGroupChanged(line, "5000", "Internal", "5001", "Internal");
        address.LineMonitorTerminatedEvent(line, 7, 100, "1003", "Internal", 9, "SEP000000000001");
        address.LineAssociatedInfoChanged(line, "8000");
        address.lineCallForwardChanged(null);
        AddrEv end = (AddrEv) log.waitFor(CallCtlAddrForwardEv.class, start, 5000);
        assertNotNull(end);
        // The forwarding event must be the first one logged, which proves the four calls above
        // delivered nothing.
        assertEquals(start, log.events.indexOf(end));

        CiscoAddrEvFilter filter = address.getFilter();
        filter.setCiscoAddrRecordingConfigChangedEvFilter(true);
        filter.setCiscoAddrMonitoringTerminatedEvFilter(true);
        filter.setCiscoAddrVoiceMailPilotChangedEvFilter(true);
        // Changing the filter object alone has no effect: the address still reports the old
        // setting until setFilter is called.
        assertFalse(address.getFilter().getCiscoAddrRecordingConfigChangedEvFilter());
        address.setFilter(filter);
        start = log.events.size();
        address.LineRecordingConfigChanged(line, 1);
        address.LinePickupGroupChanged(line, "5000", "Internal", "5001", "Internal");
        address.LineMonitorTerminatedEvent(line, 7, 100, "1003", "Internal", 9, "SEP000000000001");
        address.LineAssociatedInfoChanged(line, "8000");
        address.LineAssociatedInfoChanged(line, "8000");
        address.lineCallForwardChanged(null);
        assertNotNull(log.waitFor(CallCtlAddrForwardEv.class, start, 5000));
        // Five events arrive: recording, pickup group, monitoring terminated, one voice-mail pilot
        // and the forwarding event.
        assertEquals(start + 5, log.events.size());
        // Events are logged in the order of the line callbacks, so each one sits at a fixed offset
        // from start.
        CiscoAddrRecordingConfigChangedEv recording = (CiscoAddrRecordingConfigChangedEv) log.events.elementAt(start);
        assertEquals(1, recording.getRecordingConfig());
        assertEquals("SEP000000000001", recording.getTerminal().getName());
        CiscoAddrPickupGroupChangedEv pickup = (CiscoAddrPickupGroupChangedEv) log.events.elementAt(start + 1);
        assertEquals("5000", pickup.getOldPickupGroup().getPickupGroupNumber());
        assertEquals("5001", pickup.getNewPickupGroup().getPickupGroupNumber());
        CiscoAddrMonitoringTerminatedEv monitoring = (CiscoAddrMonitoringTerminatedEv) log.events.elementAt(start + 2);
        assertEquals(100, monitoring.getCause());
        assertEquals("1003", monitoring.getMonitorTargetDN());
        // The second, unchanged pilot is not delivered.
        assertEquals("8000", ((CiscoAddrVoiceMailPilotChangedEv) log.events.elementAt(start + 3)).getVoiceMailPilot());
        assertTrue(log.events.elementAt(start + 4) instanceof CallCtlAddrForwardEv);
        address.removeObserver(log);
    }

    @Test
    public void anObserverThatThrowsStillGetsTheEventsAfter() throws Exception
    {
        IntraProviderAddress address = (IntraProviderAddress) provider.getAddress("1001");
        Log log = new Log(false)
        {
            public synchronized void addressChangedEvent(AddrEv[] list)
            {
                super.addressChangedEvent(list);
                // Throws only on the first batch, after it has been logged. The second forwarding
                // event (index 1) must still arrive, so a throwing observer keeps getting later
                // events.
                if (events.size() == 1)
                    throw new IllegalStateException("the application's fault");
            }
        };
        address.addObserver(log);
        address.lineCallForwardChanged(null);
        address.lineCallForwardChanged(null);
        assertNotNull(log.waitFor(CallCtlAddrForwardEv.class, 1, 5000));
        address.removeObserver(log);
    }

    @Test
    public void intercomAddressHearsTargetChangesUntilTheFilterTurnsThemOff() throws Exception
    {
        IntraProviderAddress address = (IntraProviderAddress) provider.getAddress("1005");
        // The address of an intercom line is a CiscoIntercomAddress, and the intercom event below
        // depends on that.
        assertTrue(address instanceof CiscoIntercomAddress);
        ICCNLine line = line(address);
        Log log = new Log(false);
        address.addObserver(log);
        // No filter change precedes this, so intercom target changes are delivered by default.
        line.setIntercomInfo("1001", "Alice", "Alice");
        assertNotNull(log.waitFor(CiscoAddrIntercomInfoChangedEv.class, 0, 5000));
        CiscoAddrEvFilter filter = address.getFilter();
        filter.setCiscoAddrIntercomInfoChangedEvFilter(false);
        address.setFilter(filter);
        int start = log.events.size();
        line.setIntercomInfo("1003", "Bob", "Bob");
        address.lineCallForwardChanged(null);
        assertNotNull(log.waitFor(CallCtlAddrForwardEv.class, start, 5000));
        // Only the forwarding event follows, so the second target change was filtered out.
        assertEquals(start + 1, log.events.size());
        address.removeObserver(log);
    }
}
