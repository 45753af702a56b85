/*
 * Implements a route-point address that holds up to ten RouteCallback registrations. Registering a
 * callback opens the lines and turns on call events for the address and for its terminals that
 * have them off. Cancelling closes unobserved lines and turns events off where they are no longer
 * wanted. The callback list is guarded by its own monitor. routeObserver, set when
 * createCallObserver runs, answers the route session queries, which return null before that.
 */
package com.cisco.jtapi;

import com.cisco.cti.util.VectorLight;

import java.util.Enumeration;

import javax.telephony.MethodNotSupportedException;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.callcenter.RouteAddress;
import javax.telephony.callcenter.RouteCallback;
import javax.telephony.callcenter.RouteSession;
import javax.telephony.capabilities.AddressCapabilities;

public final class RouteAddressImpl extends IntraProviderAddress implements RouteAddress {
  /**
   * Guarded by synchronizing on this list itself; registerRouteCallback caps its size at 10.
   */
  VectorLight routeCallbacks = new VectorLight();
  
  RouteAddressCallObserver routeObserver;
  
  RouteAddressImpl(String name, String partition, ProviderImpl provider) {
    super(name, partition, provider);
  }
  
  /**
   * Besides returning the observer, this keeps it in routeObserver for the session methods.
   */
  final AddressCallObserver createCallObserver() {
    this.routeObserver = new RouteAddressCallObserver(this);
    return this.routeObserver;
  }
  
  /**
   * Registered route callbacks count as call observers, so the address stays observed while any
   * remain.
   */
  final boolean hasCallObservers() {
    synchronized (this.routeCallbacks) {
      return (!this.routeCallbacks.isEmpty() || super.hasCallObservers());
    } 
  }
  
  /**
   * Lines may close only when no route callbacks remain and the superclass also allows it.
   */
  final boolean canCloseLines() {
    synchronized (this.routeCallbacks) {
      return (this.routeCallbacks.isEmpty() && super.canCloseLines());
    } 
  }
  
  public final void registerRouteCallback(RouteCallback routeCallback) throws ResourceUnavailableException, MethodNotSupportedException {
    if (this.provider.jtapiDebugTraceEnabled())
      this.provider.traceRequest((new StringBuffer()).append("[").append(this).append("]Request: registerRouteCallback(").append(routeCallback).append(")").toString()); 
    // A null callback throws with code 1; an eleventh registration throws with code 2 and is not
    // added.
    if (routeCallback == null)
      throw new ResourceUnavailableExceptionImpl(1); 
    synchronized (this.routeCallbacks) {
      if (this.routeCallbacks.size() >= 10)
        throw new ResourceUnavailableExceptionImpl(2); 
      this.routeCallbacks.addElement(routeCallback);
    } 
    this.provider.miscDebugTrace("External RouteCallback added");
    // Failures while opening lines or enabling events are only traced; the callback stays
    // registered.
    try {
      openLines();
      Enumeration enumeration = this.lineTerminals.elements();
      while (enumeration.hasMoreElements()) {
        TerminalImpl terminal = (TerminalImpl)enumeration.nextElement();
        if (terminal.callEventsOff())
          terminal.enableCallEvents(); 
      } 
      enableCallEvents();
    } catch (Exception exception) {
      if (this.provider.jtapiDebugTraceEnabled())
        this.provider.traceRequest((new StringBuffer()).append("[").append(this).append("]").append(exception).toString()); 
    } 
  }
  
  public final void cancelRouteCallback(RouteCallback routeCallback) throws MethodNotSupportedException {
    if (this.provider.jtapiDebugTraceEnabled())
      this.provider.traceRequest((new StringBuffer()).append("[").append(toPrintString()).append("]Request: cancelRouteCallback(").append(routeCallback).append(")").toString()); 
    // A null callback removes nothing, but the line and event cleanup below still runs.
    if (routeCallback != null)
      synchronized (this.routeCallbacks) {
        this.routeCallbacks.removeElement(routeCallback);
        this.provider.miscDebugTrace("External RouteCallback removed");
        if (this.routeCallbacks.size() == 0)
          this.provider.miscDebugTrace("Internal RouteCallObserver removed"); 
      }  
    // Cleanup runs after the removal so that the emptied list lets the lines close.
    closeLinesIfUnobserved();
    Enumeration enumeration = this.lineTerminals.elements();
    while (enumeration.hasMoreElements()) {
      TerminalImpl terminal = (TerminalImpl)enumeration.nextElement();
      if (terminal.callEventsNoLongerWanted())
        terminal.disableCallEvents(); 
    } 
    if (onlyAddressObservers())
      disableCallEvents(); 
  }
  
  /**
   * Returns a copy of the callbacks, or null rather than an empty array when none are registered.
   */
  public final RouteCallback[] getRouteCallback() throws MethodNotSupportedException {
    synchronized (this.routeCallbacks) {
      int count = this.routeCallbacks.size();
      if (count != 0) {
        RouteCallback[] callbacks = new RouteCallback[count];
        this.routeCallbacks.copyInto(callbacks);
        return callbacks;
      } 
    } 
    return null;
  }
  
  /**
   * Returns null until createCallObserver has set routeObserver.
   */
  public final RouteSession[] getActiveRouteSessions() throws MethodNotSupportedException {
    if (this.routeObserver != null)
      return this.routeObserver.getRouteSessions(); 
    return null;
  }
  
  public final void endRouteSession(RouteSessionImpl session) {
    if (this.provider.jtapiDebugTraceEnabled())
      this.provider.traceRequest((new StringBuffer()).append("[").append(toPrintString()).append("]Request: endRouteSession(").append(session).append(")").toString()); 
    if (this.routeObserver != null)
      this.routeObserver.endRouteSession(session); 
  }
  
  public final AddressCapabilities getCapabilities() {
    return new RouteAddrCaps(this);
  }
}
