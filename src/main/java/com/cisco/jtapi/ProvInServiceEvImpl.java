/*
 * Provider event signalling in-service state. Its label includes the provider ID only when JTAPI
 * debug trace is on, and getID returns the interface's ID constant.
 */
package com.cisco.jtapi;

import javax.telephony.events.ProvInServiceEv;

public final class ProvInServiceEvImpl extends ProvEvImpl implements ProvInServiceEv {
  ProvInServiceEvImpl(ProviderImpl provider) {
    super(provider.jtapiDebugTraceEnabled() ? ((new StringBuffer()).append("(").append(provider.getProviderID()).append(") ProvInServiceEv").toString()) : "ProvInServiceEv", provider);
  }
  
  public final int getID() {
    return ID;
  }
}
