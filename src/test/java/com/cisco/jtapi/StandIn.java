package com.cisco.jtapi;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.telephony.Provider;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.cti.CtiServerStandIn;

/**
 * The CTI stand-in that the javax.telephony tests run against, started for each test class that extends this one,
 * the waits for their provider on it and for a condition, and a recorder of events.
 */
public abstract class StandIn
{
    protected static CtiServerStandIn server;

    /** A CTI stand-in with the users of stubs/standin/cti/users.txt. */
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

    /** Waits at most 5 s for the provider to be in service. */
    static void inService(Provider provider) throws InterruptedException
    {
        // 100 polls 50 ms apart give the 5 s. The assertion then reports the state the provider is
        // left in.
        for (int i = 0; i < 100 && provider.getState() != Provider.IN_SERVICE; i++)
            Thread.sleep(50);
        assertEquals(Provider.IN_SERVICE, provider.getState());
    }

    /** Polls (at most 5 s) until the condition holds. */
    protected static boolean until(Callable<Boolean> condition) throws Exception
    {
        // The check runs before the first sleep, so a condition that already holds returns at
        // once. The deadline is by clock, so a slow condition does not stretch it past about 5 s.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50))
            if (condition.call())
                return true;
        return false;
    }

    /** Records events in the order received. */
    static class Events
    {
        final Vector events = new Vector();

        synchronized void add(Object ev)
        {
            events.addElement(ev);
            // Wakes a waitFor blocked in wait(50), so it rescans at once.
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
                // The wait releases the lock so add can run. The 50 ms timeout rechecks the
                // deadline even when no event arrives.
                wait(50);
            }
            return null;
        }
    }
}
