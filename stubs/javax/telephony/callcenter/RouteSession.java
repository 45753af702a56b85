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

    RouteAddress getRouteAddress();

    void selectRoute(String[] routeSelected) throws MethodNotSupportedException;

    int getState();
}
