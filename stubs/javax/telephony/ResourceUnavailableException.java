// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * A resource or limit stands in the way; getType() tells which.
 */
public class ResourceUnavailableException extends Exception {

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
