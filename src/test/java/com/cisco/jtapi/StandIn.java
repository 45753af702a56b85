package com.cisco.jtapi;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import javax.telephony.Provider;

import standin.cti.CtiServerStandIn;

/** The CTI stand-in that the javax.telephony tests run against, the wait for their provider on it and a recorder of events. */
final class StandIn
{
    /** A CTI stand-in with the users of stubs/standin/cti/users.txt, started. */
    static CtiServerStandIn start() throws Exception
    {
        CtiServerStandIn server = new CtiServerStandIn(new File("stubs/standin/cti/users.txt"));
        server.start();
        return server;
    }

    /** Waits at most 5 s for the provider to be in service. */
    static void inService(Provider provider) throws InterruptedException
    {
        for (int i = 0; i < 100 && provider.getState() != Provider.IN_SERVICE; i++)
            Thread.sleep(50);
        assertEquals(Provider.IN_SERVICE, provider.getState());
    }

    /** Records events in the order received. */
    static class Events
    {
        final Vector events = new Vector();

        synchronized void add(Object ev)
        {
            events.addElement(ev);
            notifyAll();
        }

        /** Waits for the first event of that type received after the first `skip` events; null if none comes. */
        synchronized Object waitFor(Class type, int skip, long ms) throws InterruptedException
        {
            long end = System.currentTimeMillis() + ms;
            while (System.currentTimeMillis() < end)
            {
                for (int i = skip; i < events.size(); i++)
                    if (type.isInstance(events.elementAt(i)))
                        return events.elementAt(i);
                wait(50);
            }
            return null;
        }
    }
}
