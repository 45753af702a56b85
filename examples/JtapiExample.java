import com.cisco.jtapi.extensions.CiscoAddrInServiceEv;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.telephony.Address;
import javax.telephony.JtapiPeer;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.Terminal;
import javax.telephony.callcontrol.CallControlAddress;
import javax.telephony.callcontrol.CallControlForwarding;
import javax.telephony.events.AddrEv;
import javax.telephony.events.ProvEv;
import javax.telephony.events.ProvInServiceEv;

/**
 * Gets a provider from DefaultJtapiPeer, waits for it to be in service, lists its terminals and
 * addresses, observes an address and forwards it: java -cp 'target/classes:target/lib/*'
 * examples/JtapiExample.java [SERVER [LOGIN PASSWORD [ADDRESS [DESTINATION]]]]; without SERVER,
 * the first of jtapi.ini's Services.
 */
public class JtapiExample
{
    public static void main(String[] args) throws Exception
    {
        JtapiPeer peer = JtapiPeerFactory.getJtapiPeer(null);     // DefaultJtapiPeer; settings from jtapi.ini
        String[] services = peer.getServices();                   // jtapi.ini's Services, as the preferences window saved them
        // Uses the first argument, else the first service saved in jtapi.ini, else the loopback
        // address.
        String server = args.length > 0 ? args[0] : services.length > 0 ? services[0] : "127.0.0.1";
        // Login and password are taken from the arguments only when both are given; with exactly
        // two arguments the second one is ignored and both defaults apply.
        String login = args.length > 2 ? args[1] : "jtapiuser", password = args.length > 2 ? args[2] : "secret";
        String number = args.length > 3 ? args[3] : "1003", destination = args.length > 4 ? args[4] : "2001";

        Provider provider = peer.getProvider(server + ";login=" + login + ";passwd=" + password);
        CountDownLatch inService = new CountDownLatch(1);
        // The latch opens on the first ProvInServiceEv in any delivered batch; later ones count
        // down a latch already at zero, which does nothing.
        provider.addObserver((ProvEv[] events) -> {
            for (ProvEv ev : events)
                if (ev.getID() == ProvInServiceEv.ID)
                    inService.countDown();
        });
        // Prints false if no in-service event came within 10 seconds, and the example carries on
        // either way.
        System.out.println("provider in service: " + inService.await(10, TimeUnit.SECONDS));
        for (Terminal t : provider.getTerminals())
            System.out.println("terminal " + t.getName() + " " + Arrays.toString(t.getAddresses()));

        // Throws ClassCastException if the provider returns an address that is not a
        // CallControlAddress.
        CallControlAddress address = (CallControlAddress) provider.getAddress(number);
        CountDownLatch addressInService = new CountDownLatch(1);
        address.addObserver((AddrEv[] events) -> {                // opens the address's lines
            for (AddrEv ev : events)
            {
                System.out.println("address event " + ev.getID() + " " + ev);
                if (ev.getID() == CiscoAddrInServiceEv.ID)
                    addressInService.countDown();
            }
        });
        // As with the provider, a false here does not stop the forwarding calls below.
        System.out.println(number + " in service: " + addressInService.await(10, TimeUnit.SECONDS));
        address.setForwarding(new CallControlForwarding[] {
                new CallControlForwarding(destination, CallControlForwarding.FORWARD_UNCONDITIONALLY)});
        // Reads only the first forwarding entry, the one set just above.
        System.out.println(number + " forwarded to " + address.getForwarding()[0].getDestinationAddress());
        address.cancelForwarding();
        System.out.println(number + " forwarding after cancel: " + Arrays.toString(address.getForwarding()));
        Thread.sleep(500);                                        // let the observer print the forwarding events
        provider.shutdown();
    }
}
