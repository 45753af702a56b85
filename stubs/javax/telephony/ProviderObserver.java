// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

import javax.telephony.events.ProvEv;

/**
 * Receives the events of the provider it is added to.
 */
public interface ProviderObserver {
    void providerChangedEvent(ProvEv[] eventList);
}
