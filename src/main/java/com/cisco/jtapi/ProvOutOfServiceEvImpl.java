package com.cisco.jtapi;

import javax.telephony.events.ProvOutOfServiceEv;

/**
 * Event sent when the provider goes out of service; the provider ID is in its name only while
 * debug tracing is on.
 */
public final class ProvOutOfServiceEvImpl extends ProvEvImpl implements ProvOutOfServiceEv {
  ProvOutOfServiceEvImpl(ProviderImpl paramProviderImpl) {
    super(paramProviderImpl.jtapiDebugTraceEnabled() ? ((new StringBuffer()).append("(").append(paramProviderImpl.getProviderID()).append(") ProvOutOfServiceEv").toString()) : "ProvOutOfServiceEv", paramProviderImpl);
  }
  
  /**
   * Fixed ID of this event type.
   */
  public final int getID() {
    return 113;
  }
}
