// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.events;

import javax.telephony.Call;

public interface CallEv extends Ev {
    Call getCall();
}
