// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcenter.events;

import javax.telephony.callcenter.RouteSession;

public interface RouteSessionEvent {
    RouteSession getRouteSession();
}
