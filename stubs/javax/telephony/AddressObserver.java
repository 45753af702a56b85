// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

import javax.telephony.events.AddrEv;

/**
 * Receives the events of the addresses it is added to.
 */
public interface AddressObserver {
    void addressChangedEvent(AddrEv[] eventList);
}
