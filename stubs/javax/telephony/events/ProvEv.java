// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.events;

import javax.telephony.Provider;

public interface ProvEv extends Ev {
    Provider getProvider();
}
