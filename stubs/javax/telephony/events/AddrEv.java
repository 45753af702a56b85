// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.events;

import javax.telephony.Address;

public interface AddrEv extends Ev {
    Address getAddress();
}
