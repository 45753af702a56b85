// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.events;

public interface CallInvalidEv extends CallEv {
    int ID = 102;
}
