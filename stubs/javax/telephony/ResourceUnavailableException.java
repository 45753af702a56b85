// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * A resource or limit stands in the way; getType() tells which.
 */
public class ResourceUnavailableException extends Exception {
    public static final int UNKNOWN = 0;
    public static final int ORIGINATOR_UNAVAILABLE = 1;
    public static final int OBSERVER_LIMIT_EXCEEDED = 2;

    private final int type;

    public ResourceUnavailableException(int type) {
        this(type, null);
    }

    public ResourceUnavailableException(int type, String s) {
        super(s);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
