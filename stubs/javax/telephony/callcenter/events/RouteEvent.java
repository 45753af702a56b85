// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcenter.events;

import javax.telephony.Address;

/**
 * A call is offered to the route address: the callback selects a route for it.
 */
public interface RouteEvent extends RouteSessionEvent {
    Address getCurrentRouteAddress();

    Address getCallingAddress();
}
