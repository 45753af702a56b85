// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcenter;

import javax.telephony.MethodNotSupportedException;

/**
 * The routing of one call offered to a route address.
 */
public interface RouteSession {
    int ROUTE = 1;
    int ROUTE_USED = 2;
    int ROUTE_END = 3;
    int RE_ROUTE = 4;
    int ROUTE_CALLBACK_ENDED = 5;

    int ERROR_RESOURCE_BUSY = 1;
    int ERROR_RESOURCE_OUT_OF_SERVICE = 2;
    int ERROR_UNKNOWN = 3;

    RouteAddress getRouteAddress();

    void selectRoute(String[] routeSelected) throws MethodNotSupportedException;

    void endRoute(int errorValue) throws MethodNotSupportedException;

    int getState();
}
