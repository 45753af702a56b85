// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcenter;

import javax.telephony.callcenter.events.ReRouteEvent;
import javax.telephony.callcenter.events.RouteEndEvent;
import javax.telephony.callcenter.events.RouteEvent;
import javax.telephony.callcenter.events.RouteUsedEvent;

/**
 * The application's side of routing: hears of each route session of a route address.
 */
public interface RouteCallback {
    void routeEvent(RouteEvent event);

    void reRouteEvent(ReRouteEvent event);

    void routeUsedEvent(RouteUsedEvent event);

    void routeEndEvent(RouteEndEvent event);
}
