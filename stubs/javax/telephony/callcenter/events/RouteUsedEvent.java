// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcenter.events;

/**
 * The call went to the route used.
 */
public interface RouteUsedEvent extends RouteSessionEvent {
}
