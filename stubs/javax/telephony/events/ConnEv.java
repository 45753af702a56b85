// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.events;

import javax.telephony.Connection;

public interface ConnEv extends CallEv {
    Connection getConnection();
}
