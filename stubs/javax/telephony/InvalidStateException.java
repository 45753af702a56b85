// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * An object is not in the state a request needs.
 */
public class InvalidStateException extends Exception {
    public static final int PROVIDER_OBJECT = 0;
    public static final int TERMINAL_OBJECT = 3;
    public static final int ADDRESS_OBJECT = 4;

    private final Object object;
    private final int objectType;
    private final int state;

    public InvalidStateException(Object object, int objectType, int state) {
        this(object, objectType, state, null);
    }

    public InvalidStateException(Object object, int objectType, int state, String s) {
        super(s);
        this.object = object;
        this.objectType = objectType;
        this.state = state;
    }

    public Object getObject() {
        return object;
    }

    public int getObjectType() {
        return objectType;
    }

    public int getState() {
        return state;
    }
}
