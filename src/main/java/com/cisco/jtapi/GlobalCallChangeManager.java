package com.cisco.jtapi;

import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CTITrace;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.util.CountedCondition;
import com.cisco.jtapi.extensions.CiscoConnectionID;
import com.cisco.jtapi.extensions.CiscoHuntConnection;

import javax.telephony.Connection;

/**
 * Moves a call's state from one global call ID to another, as after transfer, conference,
 * park/unpark or pickup, by remapping the factory and steering the matching call handlers.
 */
public final class GlobalCallChangeManager {
  ProviderImpl provider;
  
  CallFactory callFactory;
  
  GlobalCallChangeManager(ProviderImpl paramProviderImpl) {
    this.provider = paramProviderImpl;
    this.callFactory = paramProviderImpl.getCallFactory();
  }
  
  /**
   * ID1 is the call's current global ID and ID2 the one it now belongs to; the factory is remapped
   * before either call is looked up, so getCall(ID2) sees the new mapping.
   */
  final void handleEvent(ICCNCall paramICCNCall, ICCNCallInfo paramICCNCallInfo, CCNGlobalCallID paramCCNGlobalCallID1, CCNGlobalCallID paramCCNGlobalCallID2, AddressImpl paramAddressImpl) {
    this.callFactory.remapCall(paramICCNCall, paramCCNGlobalCallID1, paramCCNGlobalCallID2);
    String str = null;
    BargeManager bargeManager = null;
    int i = paramICCNCallInfo.getReason();
    CallImpl callImpl1 = this.callFactory.getCall(paramCCNGlobalCallID2);
    CallImpl callImpl2 = this.callFactory.getCall(paramCCNGlobalCallID1);
    AddressCallObserver addressCallObserver = ((IntraProviderAddress)paramAddressImpl).getCallObserver();
    JTAPICallInfo jTAPICallInfo = new JTAPICallInfo(paramICCNCallInfo, this.provider);
    boolean bool = false;
    // With no call for the new ID, one is made here, but only when that ID is non-null; otherwise
    // callImpl1 stays null and the handlers below see a null final call.
    if (callImpl1 == null) {
      if (this.provider.ctiDebugTraceEnabled())
        this.provider.ctiDebugTrace((new StringBuffer()).append("GlobalCallChangeManager:globalCallIDChanged{Address:").append(paramAddressImpl.toPrintString()).append(" thisCall=").append(callImpl2).append("} MAKEUP NewCall [ state=").append(CTITrace.callState(paramICCNCall.getState())).append(CTITrace.decodeCallInfo(paramICCNCallInfo)).append(" ]").toString()); 
      if (paramCCNGlobalCallID2 != null) {
        bool = true;
        callImpl1 = this.provider.getCallFactory().getOrCreateCall(paramCCNGlobalCallID2);
        // For reason 23 the new-call event goes out before the old call's handler runs and carries
        // the old call; every other reason sends it after callInfoChanged, and only when a call
        // was made here.
        if (i == 23)
          addressCallObserver.newCall(paramICCNCall, paramICCNCallInfo, paramICCNCall.getState(), paramICCNCall.getUserData(), 0, 0, callImpl2); 
      } 
    } 
    if (callImpl2 != null)
      callImpl2.handler.callInfoChanged(paramICCNCall, callImpl1, paramAddressImpl, i, jTAPICallInfo); 
    if (23 != i && bool)
      addressCallObserver.newCall(paramICCNCall, paramICCNCallInfo, paramICCNCall.getState(), paramICCNCall.getUserData(), 0, 0); 
    // A barge manager found by the call's current global ID takes the whole event, and the method
    // returns, so reason 11 pickup handling is skipped in that case.
    bargeManager = this.provider.getBargeManagerRegistry().getManager(paramICCNCall.getGlobalCallID());
    if (bargeManager != null) {
      bargeManager.globalCallIDChanged(paramICCNCall, jTAPICallInfo, paramAddressImpl, callImpl1, callImpl2);
      return;
    } else if (callImpl2 == null) {
      if (this.provider.jtapiImplDebugTraceEnabled())
        this.provider.jtapiImplDebugTrace("GlobalCallChangeManager.HandleEvent(): thisCall is null, CallManager not found"); 
      handleRemoteConnection(paramICCNCall, jTAPICallInfo, paramAddressImpl, callImpl1, i);
    } else {
      globalCallIDChanged(paramICCNCall, jTAPICallInfo, paramCCNGlobalCallID1, paramCCNGlobalCallID2, paramAddressImpl, callImpl1, callImpl2, i);
    } 
    // Reason 11 with no remote in-use flag gets a second remap and the device's terminal is
    // flagged with a pickup condition; any failure, including a terminal that is not a
    // TerminalImpl, is only logged.
    if (11 == i && !paramICCNCallInfo.isRemoteInUse())
      try {
        this.callFactory.remapCall(paramCCNGlobalCallID1, paramCCNGlobalCallID2);
        TerminalImpl terminalImpl = (TerminalImpl)this.provider.getTerminal(paramICCNCall.getLine().getDevice().getName());
        terminalImpl.setPickupCondition();
      } catch (Exception exception) {
        this.provider.errorTrace((new StringBuffer()).append("Caught Exception = ").append(exception).toString());
      }  
  }
  
  /**
   * Applies the ID change to the handlers of the old call (paramCallImpl2) and the final call
   * (paramCallImpl1) by reason; nothing happens when both IDs are equal, and a needed but null
   * call only logs and returns.
   */
  final synchronized void globalCallIDChanged(ICCNCall paramICCNCall, JTAPICallInfo paramJTAPICallInfo, CCNGlobalCallID paramCCNGlobalCallID1, CCNGlobalCallID paramCCNGlobalCallID2, AddressImpl paramAddressImpl, CallImpl paramCallImpl1, CallImpl paramCallImpl2, int paramInt) {
    if (paramCallImpl2 == null) {
      this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:GlobalCallIDChanged(): thisCall is null, possible Error !!");
      return;
    } 
    // Throws NullPointerException if the new ID is null, which handleEvent allows when it found an
    // old call.
    if (!paramCCNGlobalCallID2.equals(paramCCNGlobalCallID1)) {
      // Reason 2: the final call gets a transfer connection for this address and the old call
      // marks it transferred.
      if (paramInt == 2) {
        if (paramCallImpl1 == null) {
          this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:GlobalCallIDChanged(): Transfer scenario, finalCall is null, possible Error !!");
          return;
        } 
        ConnectionImpl connectionImpl = paramCallImpl1.handler.addTransferConnection(paramICCNCall, paramAddressImpl, 2, paramJTAPICallInfo, paramICCNCall.getState(), paramCallImpl2, null, null);
        paramCallImpl1.setTempFeatureCallObject(false);
        paramCallImpl2.handler.markTransferred(paramICCNCall, paramAddressImpl, 2);
        setHuntMemberRelation(connectionImpl, paramCallImpl1, paramICCNCall, paramJTAPICallInfo, paramAddressImpl, paramInt);
      } else if (paramInt == 9) {
        if (paramCallImpl1 == null) {
          this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:GlobalCallIDChanged(): Conference scenario, finalCall is null, possible Error !!");
          return;
        } 
        paramCallImpl1.handler.conference = true;
        String str = "";
        boolean bool1 = true;
        boolean bool2 = true;
        if (paramAddressImpl.getName().equals(paramJTAPICallInfo.getCallingParty()) && equalsOrBothNull(paramAddressImpl.getPartition(), paramJTAPICallInfo.getCallingPartyPartition())) {
          str = paramJTAPICallInfo.getCallingPartyName();
          bool1 = paramJTAPICallInfo.getCallingPartyPi();
          bool2 = paramJTAPICallInfo.getCallingPartyNamePi();
        } else if (paramAddressImpl.getName().equals(paramJTAPICallInfo.getCalledParty()) && equalsOrBothNull(paramAddressImpl.getPartition(), paramJTAPICallInfo.getCalledPartyPartition())) {
          str = paramJTAPICallInfo.getCalledPartyName();
          bool1 = paramJTAPICallInfo.getCalledPartyPi();
          bool2 = paramJTAPICallInfo.getCalledPartyNamePi();
        } 
        int i = paramICCNCall.getState();
        CiscoPartyInfoImpl ciscoPartyInfoImpl = null;
        CiscoUrlInfoImpl ciscoUrlInfoImpl = null;
        ICCNCallInfo iCCNCallInfo = paramICCNCall.getCallInfo();
        String str1 = iCCNCallInfo.getCallingParty();
        // The party info is built from the raw call info rather than the JTAPI wrapper; a SIP URL
        // is attached only when an unmodified one is present.
        if (paramAddressImpl.getName().equals(str1) && equalsOrBothNull(paramAddressImpl.getPartition(), iCCNCallInfo.getCallingPartyDnInfo().getPartition())) {
          if (iCCNCallInfo != null && iCCNCallInfo.getCallingPartyDnInfo() != null && (iCCNCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl != null)
            ciscoUrlInfoImpl = new CiscoUrlInfoImpl((iCCNCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.host, (iCCNCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.user, (iCCNCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.port, (iCCNCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.transPortType, (iCCNCallInfo.getCallingPartyDnInfo()).unModifiedsipUrl.urlType); 
          ciscoPartyInfoImpl = new CiscoPartyInfoImpl(ciscoUrlInfoImpl, paramAddressImpl, paramJTAPICallInfo.getCallingPartyName(), paramJTAPICallInfo.getCurrentCallingPartyUnicodeDisplayName(), paramJTAPICallInfo.getCurrentCallingPartyUnicodeDisplayNamelocale(), paramJTAPICallInfo.getCallingPartyPi(), paramJTAPICallInfo.getCallingPartyNamePi(), (iCCNCallInfo.getCallingPartyDnInfo()).getVoiceMailBox(), (iCCNCallInfo.getCallingPartyDnInfo()).getNumberType());
        } else {
          if (iCCNCallInfo != null && iCCNCallInfo.getCalledPartyDnInfo() != null && (iCCNCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl != null)
            ciscoUrlInfoImpl = new CiscoUrlInfoImpl((iCCNCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.host, (iCCNCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.user, (iCCNCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.port, (iCCNCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.transPortType, (iCCNCallInfo.getCalledPartyDnInfo()).unModifiedsipUrl.urlType); 
          ciscoPartyInfoImpl = new CiscoPartyInfoImpl(ciscoUrlInfoImpl, paramAddressImpl, paramJTAPICallInfo.getCalledPartyName(), paramJTAPICallInfo.getCurrentCalledPartyUnicodeDisplayName(), paramJTAPICallInfo.getCurrentCalledPartyUnicodeDisplayNamelocale(), paramJTAPICallInfo.getCalledPartyPi(), paramJTAPICallInfo.getCalledPartyNamePi(), (iCCNCallInfo.getCalledPartyDnInfo()).getVoiceMailBox(), (iCCNCallInfo.getCalledPartyDnInfo()).getNumberType());
        } 
        ConnectionImpl connectionImpl = paramCallImpl1.handler.addConferenceConnection(paramICCNCall, paramAddressImpl, str, paramInt, paramJTAPICallInfo, bool1, bool2, i, paramICCNCall.getCallID(), ciscoPartyInfoImpl, null);
        paramCallImpl1.setTempFeatureCallObject(false);
        paramCallImpl2.handler.markTransferred(paramICCNCall, paramAddressImpl, 9);
        setHuntMemberRelation(connectionImpl, paramCallImpl1, paramICCNCall, paramJTAPICallInfo, paramAddressImpl, paramInt);
      } else if (paramInt == 16 || paramInt == 29) {
        ConnectionIDImpl connectionIDImpl = paramCallImpl2.handler.storeParkedConnectionId(paramICCNCall, paramAddressImpl, paramInt, paramJTAPICallInfo);
        this.provider.jtapiDebugTrace((new StringBuffer()).append("::: ParkedParty ConnectionID Storing = ").append(connectionIDImpl).toString());
        if (paramCallImpl1 == null) {
          this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:Unpark, finalCall is null, possible Error !!");
          return;
        } 
        paramCallImpl1.addParkedConnectionId(connectionIDImpl);
        paramCallImpl1.handler.unparked(paramICCNCall, paramAddressImpl, paramInt, paramJTAPICallInfo, paramCCNGlobalCallID1);
      } else {
        // Any other reason: the connection ID carries over and the old call is driven to state 1,
        // traced as IDLE.
        if (paramCallImpl1 == null) {
          this.provider.jtapiImplDebugTrace((new StringBuffer()).append("GlobalCallChangeManager:GlobalCallIDChanged(): finalCall is null, possible Error !! reason = ").append(paramInt).toString());
          return;
        } 
        // Reason 23 first lets the final call replace its calling connection for this address.
        if (23 == paramInt) {
          ConnectionImpl connectionImpl1 = (ConnectionImpl)paramCallImpl1.getConnection(paramAddressImpl);
          paramCallImpl1.handler.callingConnectionChanged(paramICCNCall, paramCallImpl2, paramAddressImpl, connectionImpl1, paramInt, paramJTAPICallInfo);
        } 
        Connection connection = paramCallImpl2.getConnection(paramAddressImpl);
        if (connection != null) {
          CiscoConnectionID ciscoConnectionID = ((ConnectionImpl)connection).getConnectionID();
          paramCallImpl1.handler.connectionIdChanged(paramICCNCall, paramAddressImpl, paramInt, paramJTAPICallInfo, paramICCNCall.getState(), (ConnectionIDImpl)ciscoConnectionID);
          paramCallImpl1.setTempFeatureCallObject(false);
        } 
        if (this.provider.ctiDebugTraceEnabled())
          this.provider.ctiDebugTrace((new StringBuffer()).append("{Address:").append(paramAddressImpl.toPrintString()).append(" Call:").append(paramCallImpl2).append("} MAKEUP CallStateChanged [ state=IDLE").append(CTITrace.decodeCallInfo(paramJTAPICallInfo.getCCNCallInfo())).append(" ]").toString()); 
        paramCallImpl2.handler.callStateChanged(paramICCNCall, 1, 0, paramAddressImpl, null, paramJTAPICallInfo, paramCallImpl2.callStateCause);
      }  
      // Looks the old ID up again after the branches, so waiting threads on whatever call now
      // holds it are released with the initial cause.
      this.provider.jtapiDebugTrace("Trying to clear the semaphores");
      CallImpl callImpl = this.callFactory.getCall(paramCCNGlobalCallID1);
      if (callImpl != null && callImpl.handler != null)
        callImpl.handler.clearWaitingSemaphores(CountedCondition.INITIAL_CAUSE); 
    } 
  }
  
  /**
   * Used when no call existed under the old ID: tells the final call its remote connection
   * changed, with a fixed value of 100.
   */
  final synchronized void handleRemoteConnection(ICCNCall paramICCNCall, JTAPICallInfo paramJTAPICallInfo, AddressImpl paramAddressImpl, CallImpl paramCallImpl, int paramInt) {
    int i = 100;
    if (paramCallImpl == null) {
      this.provider.jtapiImplDebugTrace("GlobalCallChangeManager:GlobalCallIDChanged() calling remoteConnection: finalCall is null, possible error !!");
      return;
    } 
    JTAPICallInfo jTAPICallInfo = paramCallImpl.handler.getCallInfo(paramICCNCall);
    paramCallImpl.handler.remoteConnectionChanged(paramICCNCall, paramAddressImpl, paramInt, jTAPICallInfo, i);
    paramCallImpl.setTempFeatureCallObject(false);
  }
  
  /**
   * True when both strings are null or both are non-null and equal; one null and one not gives
   * false.
   */
  private boolean equalsOrBothNull(String paramString1, String paramString2) {
    if (paramString1 != null && paramString2 != null && paramString1.equals(paramString2))
      return true; 
    if (paramString1 == null && paramString2 == null)
      return true; 
    return false;
  }
  
  /**
   * Links a new transfer or conference connection to its hunt connection, only when hunt lists are
   * on. A party counts as a hunt pilot when its pattern usage is 4.
   */
  public final void setHuntMemberRelation(ConnectionImpl paramConnectionImpl, CallImpl paramCallImpl, ICCNCall paramICCNCall, JTAPICallInfo paramJTAPICallInfo, AddressImpl paramAddressImpl, int paramInt) {
    if (this.provider.getJTAPIProperties().getHuntListEnabled()) {
      ConnectionImpl connectionImpl2;
      ConnectionImpl connectionImpl1 = connectionImpl2 = null;
      AddressImpl addressImpl1 = null;
      AddressImpl addressImpl2 = null;
      if (paramJTAPICallInfo.getCCNCallInfo().getCdpnPatternUsage() == 4)
        addressImpl2 = paramCallImpl.handler.getAddress(paramJTAPICallInfo.getCCNCallInfo().getUnModifiedCalledParty(), paramJTAPICallInfo.getCCNCallInfo().getCalledPartyDnInfo().getPartition()); 
      if (paramJTAPICallInfo.getCCNCallInfo().getCgpnPatternUsage() == 4)
        addressImpl1 = paramCallImpl.handler.getAddress(paramJTAPICallInfo.getCCNCallInfo().getUnModifiedCallingParty(), paramJTAPICallInfo.getCCNCallInfo().getCallingPartyDnInfo().getPartition()); 
      CiscoHuntConnectionImpl ciscoHuntConnectionImpl = (CiscoHuntConnectionImpl)paramCallImpl.handler.getHuntConnection(paramICCNCall);
      if (addressImpl2 != null) {
        // An existing hunt connection on the same address is reused instead of making a second
        // one.
        if (ciscoHuntConnectionImpl != null && ciscoHuntConnectionImpl.getAddress().equals(addressImpl2)) {
          connectionImpl2 = ciscoHuntConnectionImpl;
        } else {
          // The called pilot's connection takes the calling party's presentation flags and info,
          // and the calling pilot's the reverse.
          connectionImpl2 = paramCallImpl.handler.createHuntConnection(paramICCNCall, addressImpl2, paramJTAPICallInfo.getCalledPartyName(), 0, 31, 9, paramInt, false, paramJTAPICallInfo.getCallingPartyPi(), paramJTAPICallInfo.getCallingPartyNamePi(), paramCallImpl.getCurrentCallingPartyInfo(), null);
        } 
      } 
      if (addressImpl1 != null) {
        if (ciscoHuntConnectionImpl != null && ciscoHuntConnectionImpl.getAddress().equals(addressImpl1)) {
          connectionImpl1 = ciscoHuntConnectionImpl;
        } else {
          connectionImpl1 = paramCallImpl.handler.createHuntConnection(paramICCNCall, addressImpl1, paramJTAPICallInfo.getCallingPartyName(), 0, 31, 9, paramInt, false, paramJTAPICallInfo.getCalledPartyPi(), paramJTAPICallInfo.getCalledPartyNamePi(), paramCallImpl.getCurrentCalledPartyInfo(), null);
        } 
      } 
      // A calling-side connection joins the called pilot's hunt connection; a called-side one
      // joins the calling pilot's.
      if (!paramCallImpl.handler.isCalledSide(paramAddressImpl, paramICCNCall, paramJTAPICallInfo)) {
        if (paramConnectionImpl != null)
          paramConnectionImpl.setCiscoHuntConnection((CiscoHuntConnection)connectionImpl2); 
        if (connectionImpl2 != null)
          ((CiscoHuntConnectionImpl)connectionImpl2).addMember(paramConnectionImpl); 
      } else {
        if (paramConnectionImpl != null)
          paramConnectionImpl.setCiscoHuntConnection((CiscoHuntConnection)connectionImpl1); 
        if (connectionImpl1 != null)
          ((CiscoHuntConnectionImpl)connectionImpl1).addMember(paramConnectionImpl); 
      } 
    } 
  }
}
