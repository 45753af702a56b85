// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony.callcenter.events;

/**
 * The route session ended.
 */
public interface RouteEndEvent extends RouteSessionEvent {
}
