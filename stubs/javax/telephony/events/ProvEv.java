// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.events;

public interface ProvEv extends Ev {
}
