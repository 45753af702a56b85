package com.cisco.jtapi.extensions;

import javax.telephony.Address;

/**
 * An address on an intercom line; its intercom info events come from it.
 */
public interface CiscoIntercomAddress extends Address {
}
