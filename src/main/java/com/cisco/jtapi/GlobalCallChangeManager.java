/*
 * Handles a change of a call's global call ID. handleEvent finds the call for the new ID, creating
 * it when absent, and tells the old call's handler. It then hands the leg to a barge manager if
 * one exists. Otherwise it goes to handleRemoteConnection when there is no old call, or to
 * globalCallIDChanged, which dispatches by reason code to transfer, conference, unpark or a
 * generic move of the connection ID. setHuntMemberRelation links a resulting connection to hunt
 * pilot connections. All paths share the provider and the call factory taken from it at
 * construction.
 */
package com.cisco.jtapi;

import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CTITrace;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.util.CountedCondition;
import com.cisco.jtapi.extensions.CiscoConnectionID;
import com.cisco.jtapi.extensions.CiscoHuntConnection;

import javax.telephony.Connection;
import javax.telephony.events.Ev;

public final class GlobalCallChangeManager {
  ProviderImpl provider;
  
  /**
   * Cached from the provider once at construction; handleEvent remaps and looks up through this
   * reference.
   */
  CallFactory callFactory;
  
  GlobalCallChangeManager(ProviderImpl provider) {
    this.provider = provider;
    this.callFactory = provider.getCallFactory();
  }
  
  /**
   * oldID is the call's current global ID and newID the one it now belongs to; the factory is remapped
   * before either call is looked up, so getCall(newID) sees the new mapping.
   */
  final void handleEvent(ICCNCall leg, ICCNCallInfo callInfo, CCNGlobalCallID oldID, CCNGlobalCallID newID, AddressImpl address) {
    this.callFactory.remapCall(leg, oldID, newID);
    BargeManager bargeManager = null;
    // This reason code drives every later branch, both here and in globalCallIDChanged.
    int reason = callInfo.getReason();
    CallImpl finalCall = this.callFactory.getCall(newID);
    CallImpl oldCall = this.callFactory.getCall(oldID);
    // The cast requires the address to be an IntraProviderAddress; a plain AddressImpl would throw
    // ClassCastException here.
    AddressCallObserver addressCallObserver = ((IntraProviderAddress)address).getCallObserver();
    JTAPICallInfo info = new JTAPICallInfo(callInfo, this.provider);
    // Set only when this method creates the new call, so that newCall is reported at most once
    // below.
    boolean callMade = false;
    // With no call for the new ID, one is made here, but only when that ID is non-null; otherwise
    // finalCall stays null and the handlers below see a null final call.
    if (finalCall == null) {
      if (this.provider.ctiDebugTraceEnabled())
        this.provider.ctiDebugTrace((new StringBuffer()).append("GlobalCallChangeManager:globalCallIDChanged{Address:").append(address.toPrintString()).append(" thisCall=").append(oldCall).append("} MAKEUP NewCall [ state=").append(CTITrace.callState(leg.getState())).append(CTITrace.decodeCallInfo(callInfo)).append(" ]").toString()); 
      if (newID != null) {
        callMade = true;
        finalCall = this.provider.getCallFactory().getOrCreateCall(newID);
        if (reason == 23)
          addressCallObserver.newCall(leg, callInfo, leg.getState(), leg.getUserData(), 0, 0, oldCall); 
      } 
    } 
    if (oldCall != null)
      oldCall.handler.callInfoChanged(leg, finalCall, address, reason, info); 
    if (23 != reason && callMade)
      addressCallObserver.newCall(leg, callInfo, leg.getState(), leg.getUserData(), 0, 0); 
    // A barge manager registered for the leg's global call ID takes over the whole change; the
    // early return also skips the reason 11 handling at the end.
    bargeManager = this.provider.getBargeManagerRegistry().getManager(leg.getGlobalCallID());
    if (bargeManager != null) {
      bargeManager.globalCallIDChanged(leg, info, address, finalCall, oldCall);
      return;
    } else if (oldCall == null) {
      if (this.provider.jtapiImplDebugTraceEnabled())
        this.provider.jtapiImplDebugTrace("GlobalCallChangeManager.HandleEvent(): thisCall is null, CallManager not found"); 
      handleRemoteConnection(leg, info, address, finalCall, reason);
    } else {
      globalCallIDChanged(leg, info, oldID, newID, address, finalCall, oldCall, reason);
    } 
    // For reason 11 when the remote side is not in use, the factory is remapped again by IDs alone
    // and the pickup condition is set on the terminal of the leg's device. Any exception,
    // including a failed cast or a missing terminal, is only logged, so the event still completes.
    if (11 == reason && !callInfo.isRemoteInUse())
      try {
        this.callFactory.remapCall(oldID, newID);
        TerminalImpl terminal = (TerminalImpl)this.provider.getTerminal(leg.getLine().getDevice().getName());
        terminal.setPickupCondition();
      } catch (Exception exception) {
        this.provider.errorTrace((new StringBuffer()).append("Caught Exception = ").append(exception).toString());
      }  
  }
  
  /**
   * Applies the ID change to the handlers of the old call (oldCall) and the final call
   * (finalCall) by reason; nothing happens when both IDs are equal, and a needed but null
   * call only logs and returns.
   */
  final synchronized void globalCallIDChanged(ICCNCall leg, JTAPICallInfo info, CCNGlobalCallID oldID, CCNGlobalCallID newID, AddressImpl address, CallImpl finalCall, CallImpl oldCall, int reason) {
    if (oldCall == null) {
      this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:GlobalCallIDChanged(): thisCall is null, possible Error !!");
      return;
    } 
    // When both IDs are equal, nothing is changed, not even the semaphores at the end.
    if (!newID.equals(oldID)) {
      if (reason == 2) {
        if (finalCall == null) {
          this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:GlobalCallIDChanged(): Transfer scenario, finalCall is null, possible Error !!");
          return;
        } 
        // The trace labels this the transfer path. The connection is added to the final call
        // before the old call marks the leg transferred, and the new connection is then tied to
        // any hunt pilots.
        ConnectionImpl transferConnection = finalCall.handler.addTransferConnection(leg, address, 2, info, leg.getState(), oldCall, null, null);
        finalCall.setTempFeatureCallObject(false);
        oldCall.handler.markTransferred(leg, address, 2);
        setHuntMemberRelation(transferConnection, finalCall, leg, info, address, reason);
      } else if (reason == 9) {
        if (finalCall == null) {
          this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:GlobalCallIDChanged(): Conference scenario, finalCall is null, possible Error !!");
          return;
        } 
        finalCall.handler.conference = true;
        // These defaults apply when the address matches neither party: an empty name and both
        // presentation flags true.
        String partyName = "";
        boolean pi = true;
        boolean namePi = true;
        // A party matches only if both its name and its partition agree, with two null partitions
        // counting as equal. For example, address 1000 with a null partition matches a calling
        // party 1000 whose partition is null.
        if (address.getName().equals(info.getCallingParty()) && equalsOrBothNull(address.getPartition(), info.getCallingPartyPartition())) {
          partyName = info.getCallingPartyName();
          pi = info.getCallingPartyPi();
          namePi = info.getCallingPartyNamePi();
        } else if (address.getName().equals(info.getCalledParty()) && equalsOrBothNull(address.getPartition(), info.getCalledPartyPartition())) {
          partyName = info.getCalledPartyName();
          pi = info.getCalledPartyPi();
          namePi = info.getCalledPartyNamePi();
        } 
        int ctiState = leg.getState();
        CiscoPartyInfoImpl partyInfo = null;
        CiscoUrlInfoImpl urlInfo = null;
        // The party and URL info come from the leg's own CTI call info rather than from the
        // event's info. When the address is not the calling party, the called side is used without
        // checking for a match.
        ICCNCallInfo ctiCallInfo = leg.getCallInfo();
        String callingParty = ctiCallInfo.getCallingParty();
        if (address.getName().equals(callingParty) && equalsOrBothNull(address.getPartition(), ctiCallInfo.getCallingPartyDnInfo().getPartition())) {
          // urlInfo stays null when the party has no unmodified SIP URL.
          if (ctiCallInfo != null && ctiCallInfo.getCallingPartyDnInfo() != null && (ctiCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl != null)
            urlInfo = new CiscoUrlInfoImpl((ctiCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.host, (ctiCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.user, (ctiCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.port, (ctiCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.transPortType, (ctiCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.urlType); 
          partyInfo = new CiscoPartyInfoImpl(urlInfo, address, info.getCallingPartyName(), info.getCurrentCallingPartyUnicodeDisplayName(), info.getCurrentCallingPartyUnicodeDisplayNamelocale(), info.getCallingPartyPi(), info.getCallingPartyNamePi(), (ctiCallInfo.getCallingPartyDnInfo()).getVoiceMailBox(), (ctiCallInfo.getCallingPartyDnInfo()).getNumberType());
        } else {
          if (ctiCallInfo != null && ctiCallInfo.getCalledPartyDnInfo() != null && (ctiCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl != null)
            urlInfo = new CiscoUrlInfoImpl((ctiCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.host, (ctiCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.user, (ctiCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.port, (ctiCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.transPortType, (ctiCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.urlType); 
          partyInfo = new CiscoPartyInfoImpl(urlInfo, address, info.getCalledPartyName(), info.getCurrentCalledPartyUnicodeDisplayName(), info.getCurrentCalledPartyUnicodeDisplayNamelocale(), info.getCalledPartyPi(), info.getCalledPartyNamePi(), (ctiCallInfo.getCalledPartyDnInfo()).getVoiceMailBox(), (ctiCallInfo.getCalledPartyDnInfo()).getNumberType());
        } 
        ConnectionImpl conferenceConnection = finalCall.handler.addConferenceConnection(leg, address, partyName, reason, info, pi, namePi, ctiState, leg.getCallID(), partyInfo, null);
        finalCall.setTempFeatureCallObject(false);
        oldCall.handler.markTransferred(leg, address, 9);
        setHuntMemberRelation(conferenceConnection, finalCall, leg, info, address, reason);
      } else if (reason == 16 || reason == 29) {
        ConnectionIDImpl parkedConnectionID = oldCall.handler.storeParkedConnectionId(leg, address, reason, info);
        this.provider.jtapiDebugTrace((new StringBuffer()).append("::: ParkedParty ConnectionID Storing = ").append(parkedConnectionID).toString());
        if (finalCall == null) {
          this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:Unpark, finalCall is null, possible Error !!");
          return;
        } 
        finalCall.addParkedConnectionId(parkedConnectionID);
        finalCall.handler.unparked(leg, address, reason, info, oldID);
      } else {
        if (finalCall == null) {
          this.provider.jtapiImplDebugTrace((new StringBuffer()).append("GlobalCallChangeManager:GlobalCallIDChanged(): finalCall is null, possible Error !! reason = ").append(reason).toString());
          return;
        } 
        // Only for reason 23 is the calling connection of the final call handed over from the old
        // call.
        if (23 == reason) {
          ConnectionImpl callingConnection = (ConnectionImpl)finalCall.getConnection(address);
          finalCall.handler.callingConnectionChanged(leg, oldCall, address, callingConnection, reason, info);
        } 
        // The old connection's ID is carried into the final call only if the address had a
        // connection on the old call.
        Connection connection = oldCall.getConnection(address);
        if (connection != null) {
          CiscoConnectionID connectionID = ((ConnectionImpl)connection).getConnectionID();
          finalCall.handler.connectionIdChanged(leg, address, reason, info, leg.getState(), (ConnectionIDImpl)connectionID);
          finalCall.setTempFeatureCallObject(false);
        } 
        if (this.provider.ctiDebugTraceEnabled())
          this.provider.ctiDebugTrace((new StringBuffer()).append("{Address:").append(address.toPrintString()).append(" Call:").append(oldCall).append("} MAKEUP CallStateChanged [ state=IDLE").append(CTITrace.decodeCallInfo(info.getCCNCallInfo())).append(" ]").toString()); 
        // The old call is driven to state 1, which the trace above labels IDLE, with its stored
        // cause.
        oldCall.handler.callStateChanged(leg, 1, 0, address, null, info, oldCall.callStateCause);
      }  
      this.provider.jtapiDebugTrace("Trying to clear the semaphores");
      // The call is looked up again by oldID after the handlers have run, so the semaphores
      // cleared are those of whatever call that ID maps to now, if any.
      CallImpl call = this.callFactory.getCall(oldID);
      if (call != null && call.handler != null)
        call.handler.clearWaitingSemaphores(CountedCondition.INITIAL_CAUSE); 
    } 
  }
  
  final synchronized void handleRemoteConnection(ICCNCall leg, JTAPICallInfo info, AddressImpl address, CallImpl finalCall, int reason) {
    // The cause passed on is always Ev.CAUSE_NORMAL.
    int cause = Ev.CAUSE_NORMAL;
    if (finalCall == null) {
      this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:GlobalCallIDChanged() calling remoteConnection: finalCall is null, possible error !!");
      return;
    } 
    // The final call's stored info for the leg is used instead of the info built from the event.
    JTAPICallInfo legInfo = finalCall.handler.getCallInfo(leg);
    finalCall.handler.remoteConnectionChanged(leg, address, reason, legInfo, cause);
    finalCall.setTempFeatureCallObject(false);
  }
  
  /**
   * Returns true when both strings are null or both are non-null and equal; exactly one null gives
   * false. For example, (null, null) gives true and ("P1", null) gives false.
   */
  private boolean equalsOrBothNull(String first, String second) {
    if (first != null && second != null && first.equals(second))
      return true; 
    if (first == null && second == null)
      return true; 
    return false;
  }
  
  /**
   * Does nothing unless hunt lists are enabled in the JTAPI properties.
   */
  public final void setHuntMemberRelation(ConnectionImpl connection, CallImpl call, ICCNCall leg, JTAPICallInfo info, AddressImpl address, int reason) {
    if (this.provider.getJTAPIProperties().getHuntListEnabled()) {
      ConnectionImpl calledHuntConnection;
      ConnectionImpl callingHuntConnection = calledHuntConnection = null;
      AddressImpl callingPilot = null;
      AddressImpl calledPilot = null;
      // When a pattern usage is 4, the unmodified party number and its partition are resolved to a
      // pilot address; otherwise that pilot stays null.
      if (info.getCCNCallInfo().getCdpnPatternUsage() == 4)
        calledPilot = call.handler.getAddress(info.getCCNCallInfo().getUnModifiedCalledParty(), info.getCCNCallInfo().getCalledPartyDnInfo().getPartition()); 
      if (info.getCCNCallInfo().getCgpnPatternUsage() == 4)
        callingPilot = call.handler.getAddress(info.getCCNCallInfo().getUnModifiedCallingParty(), info.getCCNCallInfo().getCallingPartyDnInfo().getPartition()); 
      // The leg's existing hunt connection is reused when its address equals the pilot; otherwise
      // a new one is created for that pilot.
      CiscoHuntConnectionImpl huntConnection = (CiscoHuntConnectionImpl)call.handler.getHuntConnection(leg);
      if (calledPilot != null) {
        if (huntConnection != null && huntConnection.getAddress().equals(calledPilot)) {
          calledHuntConnection = huntConnection;
        } else {
          calledHuntConnection = call.handler.createHuntConnection(leg, calledPilot, info.getCalledPartyName(), 0, 31, 9, reason, false, info.getCallingPartyPi(), info.getCallingPartyNamePi(), call.getCurrentCallingPartyInfo(), null);
        } 
      } 
      if (callingPilot != null) {
        if (huntConnection != null && huntConnection.getAddress().equals(callingPilot)) {
          callingHuntConnection = huntConnection;
        } else {
          callingHuntConnection = call.handler.createHuntConnection(leg, callingPilot, info.getCallingPartyName(), 0, 31, 9, reason, false, info.getCalledPartyPi(), info.getCalledPartyNamePi(), call.getCurrentCalledPartyInfo(), null);
        } 
      } 
      // A connection that is not on the called side joins the called pilot's hunt connection; one
      // that is joins the calling pilot's. If that pilot is null, the connection's hunt connection
      // is set to null and no member is added.
      if (!call.handler.isCalledSide(address, leg, info)) {
        if (connection != null)
          connection.setCiscoHuntConnection((CiscoHuntConnection)calledHuntConnection); 
        if (calledHuntConnection != null)
          ((CiscoHuntConnectionImpl)calledHuntConnection).addMember(connection); 
      } else {
        if (connection != null)
          connection.setCiscoHuntConnection((CiscoHuntConnection)callingHuntConnection); 
        if (callingHuntConnection != null)
          ((CiscoHuntConnectionImpl)callingHuntConnection).addMember(connection); 
      } 
    } 
  }
}
