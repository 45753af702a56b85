// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.events;

/**
 * Base of all events: its type ID, cause and source object.
 */
public interface Ev {
    int CAUSE_NORMAL = 100;
    int CAUSE_SNAPSHOT = 110;

    int getID();

    int getCause();
}
