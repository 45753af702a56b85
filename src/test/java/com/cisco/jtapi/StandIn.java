package com.cisco.jtapi;

import static org.junit.Assert.*;

import java.io.File;

import javax.telephony.Provider;

import standin.cti.CtiServerStandIn;

/** The CTI stand-in that the javax.telephony tests run against, and the wait for their provider on it. */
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
}
