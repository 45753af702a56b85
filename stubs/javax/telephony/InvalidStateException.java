// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * An object is not in the state a request needs.
 */
public class InvalidStateException extends Exception {
    public static final int PROVIDER_OBJECT = 0;
    public static final int ADDRESS_OBJECT = 4;

    private final int objectType;

    /**
     * The object and state are dropped here; JTAPI keeps them for getObject and getState.
     */
    public InvalidStateException(Object object, int objectType, int state, String s) {
        super(s);
        this.objectType = objectType;
    }

    public int getObjectType() {
        return objectType;
    }
}
