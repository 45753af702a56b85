// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcontrol.events;

import javax.telephony.callcontrol.CallControlForwarding;
import javax.telephony.events.AddrEv;

/**
 * The forwarding of an address changed.
 */
public interface CallCtlAddrForwardEv extends AddrEv {
    int ID = 201;

    CallControlForwarding[] getForwarding();
}
