// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcontrol;

import javax.telephony.Address;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidStateException;
import javax.telephony.MethodNotSupportedException;

/**
 * An address with forwarding, do-not-disturb and message waiting.
 */
public interface CallControlAddress extends Address {
    void setForwarding(CallControlForwarding[] instructions)
            throws MethodNotSupportedException, InvalidStateException, InvalidArgumentException;

    CallControlForwarding[] getForwarding() throws MethodNotSupportedException;

    void cancelForwarding() throws MethodNotSupportedException, InvalidStateException;

    void setDoNotDisturb(boolean enable) throws MethodNotSupportedException, InvalidStateException;

    boolean getDoNotDisturb() throws MethodNotSupportedException;

    void setMessageWaiting(boolean enable) throws MethodNotSupportedException, InvalidStateException;

    boolean getMessageWaiting() throws MethodNotSupportedException;
}
