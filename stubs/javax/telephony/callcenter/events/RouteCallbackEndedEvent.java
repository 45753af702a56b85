// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcenter.events;

import javax.telephony.callcenter.RouteAddress;

/**
 * The callback no longer routes the calls of its route address.
 */
public interface RouteCallbackEndedEvent {
    RouteAddress getRouteAddress();
}
