// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.events;

public interface ConnCreatedEv extends ConnEv {
    int ID = 106;
}
