package com.cisco.jtapi.extensions;

import javax.telephony.Connection;

/**
 * The connection of a hunt list in a call; the members' connections link to it.
 */
public interface CiscoHuntConnection extends Connection {
}
