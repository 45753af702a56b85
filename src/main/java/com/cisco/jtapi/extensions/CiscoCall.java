package com.cisco.jtapi.extensions;

import javax.telephony.Call;

/**
 * A call of this implementation, as createPersistentCall and startAnnouncement return it.
 */
public interface CiscoCall extends Call {
}
