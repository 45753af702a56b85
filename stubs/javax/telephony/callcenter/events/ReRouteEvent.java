// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcenter.events;

/**
 * The selected route failed: the callback selects another.
 */
public interface ReRouteEvent extends RouteSessionEvent {
}
