/*
 * Provider event signalling out-of-service state. Its label includes the provider ID only when
 * JTAPI debug trace is on, and getID returns the fixed code 113.
 */
package com.cisco.jtapi;

import javax.telephony.events.ProvOutOfServiceEv;

public final class ProvOutOfServiceEvImpl extends ProvEvImpl implements ProvOutOfServiceEv {
  ProvOutOfServiceEvImpl(ProviderImpl provider) {
    super(provider.jtapiDebugTraceEnabled() ? ((new StringBuffer()).append("(").append(provider.getProviderID()).append(") ProvOutOfServiceEv").toString()) : "ProvOutOfServiceEv", provider);
  }
  
  public final int getID() {
    return 113;
  }
}
