// Stand-in for the javax.telephony API subset that this program uses.
package javax.telephony;

/**
 * The part a terminal takes in a connection.
 */
public interface TerminalConnection {
    Terminal getTerminal();
}
