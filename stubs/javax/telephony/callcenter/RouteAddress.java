// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcenter;

import javax.telephony.Address;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.ResourceUnavailableException;

/**
 * A route point: calls offered to it are routed by the registered callbacks.
 */
public interface RouteAddress extends Address {
    void registerRouteCallback(RouteCallback routeCallback)
            throws ResourceUnavailableException, MethodNotSupportedException;

    void cancelRouteCallback(RouteCallback routeCallback) throws MethodNotSupportedException;

    RouteCallback[] getRouteCallback() throws MethodNotSupportedException;

    RouteSession[] getActiveRouteSessions() throws MethodNotSupportedException;
}
