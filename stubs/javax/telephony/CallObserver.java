// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

import javax.telephony.events.CallEv;

/**
 * Receives the events of the calls it observes.
 */
public interface CallObserver {
    void callChangedEvent(CallEv[] eventList);
}
