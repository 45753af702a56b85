package com.cisco.jtapi;

import com.cisco.cti.client.CCNCallAttributeInfo;
import com.cisco.cti.client.CCNCallForwardInformation;
import com.cisco.cti.client.CCNCallID;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNParticipantInfo;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.CTITrace;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNLineInfo;
import com.cisco.cti.client.OutOfServiceException;

/**
 * LineObserverImpl acts as a connector to observe the Unmanaged Line(ICCNLine).
 * It receives calls, callchanges and callLegchanges occured at the Line.
 */

public final class LineObserverImpl implements ICCNLineEvents {

    /** The Provider object corresponding to the Line observed. */
    ProviderImpl provider;

    /** The AddressCallObserverImpl object corresponding to the Line, for
     *  which this LineObserverImpl is created.  */
    AddressCallObserver observer;

    /** Whether this LineObserverImpl is enabled or not. The value is true if the
     *  AddressCallObserverImpl is created for Line with CallFilter enabled,
     *  false otherwise.
     */
    boolean enabled = false;

    /** The ICCNLine for which this LineObserverImpl is created for.  */
    ICCNLine monitoredLine;

    String providerId;

    /** Creates a LineObserverImpl for a particular Line. Calls the Open() of ICCNLIne
     *  member function giving this LineObserverImpl of the Line.
     *
     * @param providerImpl The ProviderImpl object corresponding to the Line.
     * @param addressCallObserver The AddressCallObserverImpl for which this LineObserverImpl is created for.
     * @param line The ICCNLine for which this LineObserverImpl is created.
     * @param enable If true, this LineObserverImpl is enabled.
     * @exception LineOpenFailedException If the ICCNLine's Open fails.
     *
     */
    LineObserverImpl(ProviderImpl providerImpl, AddressCallObserver addressCallObserver, ICCNLine line, boolean enable)
            throws LineOpenFailedException {

        provider = providerImpl;
        observer = addressCallObserver;
        monitoredLine = line;
        enabled = enable;
        // providerId is cached once here and used as the prefix in most trace lines.
        providerId = providerImpl.getProviderID();
        // Any exception from Open, checked or not, is wrapped in a LineOpenFailedException and
        // passed to the provider's exception handler. Whether construction then fails depends on
        // that handler. It is not thrown directly from here.
        try {
            line.Open(this);
        }
        catch (Exception ex) {
            providerImpl.getExHandler().traceAndThrow(this,
                    new LineOpenFailedException("caught " + ex));
        }
    }

    /** Closes this LineObserverImpl after closing the Line corresponding
     *  to it and  removing it from the observers Vector
     */
    final void close() {


        try {
            monitoredLine.Close();
        }
        catch (Exception ex) {
			if (!(ex instanceof OutOfServiceException ))
			    provider.jtapiImplDebugTrace("Caught exception while closing line " + ex);
        }

        observer.removeOpenedLineWithCallFilterEnable(monitoredLine);
        if ( provider.ctiDebugTraceEnabled() )
            provider.jtapiDebugTrace(this.provider + "{Line:" 
      				+ this.monitoredLine + "} close () Removed Line"
      				+ " into Vector size = " 
      				+ this.observer.getLineCallFilterEnabledSize());
        // Calling close() a second time would dereference null at monitoredLine.Close() and then
        // pass null to the observer.
        monitoredLine = null;
    }

    /** Receives  LineOutofService message.*/ 
    public final void LineOutOfService(ICCNLine line, int reason) {

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace(this.provider + "{Line:" 
      				+ this.monitoredLine + "} LineOutOfServiceEvent");
        observer.removeOpenedLineWithCallFilterEnable(monitoredLine);
        // This trace reports the set size after the removal above.
        if ( provider.ctiDebugTraceEnabled() )
            provider.jtapiDebugTrace(this.provider + "{Line:" 
      				+ this.monitoredLine + "} open() Added Line"
      				+ " into Vector size = "
      				+ this.observer.getLineCallFilterEnabledSize());
        // The raw reason is translated by outOfServiceCause before it reaches the observer. Codes
        // with no mapping become the same value as code 0.
        observer.lineOutOfService(monitoredLine, outOfServiceCause(reason));
    }

    /** Receives  LineInService message. */
    public final void LineInService(ICCNLine line) {

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace(this.provider + "{Line:" 
      				+ this.monitoredLine + "} LineInServiceEvent");
        if(enabled) {
            observer.addOpenedLineWithCallFilterEnable(monitoredLine);
            if ( provider.ctiDebugTraceEnabled() )
                provider.jtapiDebugTrace(this.provider + "{Line:" 
      				+ this.monitoredLine + "} open()"
      				+ " Added Line into Vector size = " 
      				+ this.observer.getLineCallFilterEnabledSize());
        }
        // The observer is told of the return to service whether or not the filter is enabled.
        observer.lineInService(monitoredLine);
    }

    /** It receives autoaccept status changed event for a line. It calls the observer's
     * AutoAcceptStatusChanged
     * member function.
     *
     * @param line the line
     * @param autoAcceptStatus the new auto accept status of the line.
     *
     */
    public final void AutoAcceptStatusChanged(ICCNLine line, int autoAcceptStatus) { 

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace(this.provider + "{Line:" + line + "} AutoAcceptStatusChanged");
        observer.AutoAcceptStatusChanged(line, autoAcceptStatus);
    }

    /** Receives LineClosed messages, Calls AddressCallObserver's lineClosed member
     *  function after converting the int message to the corresponding cause value.
     */
    public final void LineClosed(ICCNLine line, int reason) {

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace(this.provider + "{Line:" 
      				+ this.monitoredLine + "} LineClosedEv");
        observer.removeOpenedLineWithCallFilterEnable(monitoredLine);
        // reason is translated by lineClosedReason, so the observer receives the mapped cause and never
        // the raw code.
        observer.lineClosed(monitoredLine, lineClosedReason(reason));
    }

    /** Converts into the corresponding line closed cause.
     *
     * @param cause The reason code received with the LineClosed message
     *
     */
    private int lineClosedReason(int cause) {

        switch (cause) {
            case 0:  return 101;

            case 1:  return 1001;

            case 2:  return 1005;

            case 3:  return 1006;

            // Unknown codes fall back to the code-0 result instead of failing, so a new code from
            // the line never throws here.
            default:  return 101;
        }
    }

    /** Converts into the corresponding out of service cause.
     *
     * @param cause The reason code received with the LineOutOfService message
     *
     */
    private int outOfServiceCause(int cause) {


        switch (cause) {
            case 0:  return 101;

            case 1:  return 1001;

            case 2:  return 1002;

            case 3:  return 1003;

            case 4:  return 1004;

            case 5:  return 1005;

            case 6:  return 1010;
            
            // 257 is the only entry outside the contiguous 0 to 6 range.
            case 257: return 1007;
            
            default:  return 101;
        }
    }

    /**
     * The body is empty. getLineInfoChangedEnabled returns false, so this event is filtered off
     * for this observer.
     */
    public final void LineInfoChanged(ICCNLineInfo lineInfo) { }

    /** Receives ToneChanged message. Calls AddressCallObserver's toneChanged.
     */
       public final void ToneChanged(ICCNCall call, int tone, 
								int featureID, int codeRequired, int toneDirection) {
        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
    				+ this.monitoredLine + "|" + call + "} ToneChanged" 
    				+ " [ tone=" + CTITrace.tone(tone) + " cause=" 
    				+ CTITrace.featureID(featureID) + " destType=" 
    				+ CTITrace.whichCodeRequired(codeRequired) + " dir=" + toneDirection + "]");
        observer.toneChanged(call, tone, featureID, codeRequired);
    }

    /** Receives CallStateChanged message.Calls AddressCallObserver,callstatechanged
     *  member function to process the same.
     */
    public final void CallStateChanged(ICCNCall call, ICCNCallInfo callInfo, int state,
            int cause,
            String forwardDestination,
            String mediaDeviceName,
            int mediaResourceId,
            int securityStatus) {

        if ( provider.ctiDebugTraceEnabled() ) {
            // The trace calls into call and callInfo, including
            // callInfo.getfwdDestinationPartyDnInfo(). It runs only when CTI debug tracing is on,
            // so those calls are made only in that case.
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} CallStateChanged (V2)" 
      				+ " [state=" + CTITrace.callState(state) + " cause=" 
      				+ CTITrace.callStateCause(cause) + " destType=" 
      				+ CTITrace.destinationType(call.getDestinationType()) + " destCM=" 
      				+ call.getDestinationCallManagerID() + " fwdDest=" + forwardDestination + ":" 
      				+ callInfo.getfwdDestinationPartyDnInfo().getPartition() + " SecStat=" + securityStatus
      				+ CTITrace.decodeCallInfo(callInfo) + "]");
        }

        // Only some of the event's arguments are forwarded. mediaDeviceName and
        // mediaResourceId appear in neither the trace nor the observer call.
        observer.callStateChanged(call, callInfo, state, cause, forwardDestination,securityStatus);
    }

    /** Receives NewCall message. Calls AddressCallObserver,NewCall
     *  member function to process the same.
     */
    public final void NewCall(ICCNCall call, ICCNCallInfo callInfo,
            int state,
            byte[] userData,
            int auxData,
            int destinationCallManagerID,
            int destinationType,
			String recordingRequesters,
			int recordingStatus) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} NewCall" 
      				+ " [state=" + CTITrace.callState(state) + " auxData=" + auxData
      				+ " destCM=" + destinationCallManagerID + " destType=" + CTITrace.destinationType(destinationType)
      				+ CTITrace.decodeCallInfo(callInfo)
      				+ " pCall=" + call.getParentCall()
      				+ " CallType=" + call.getCtiCallType()
      				+ "]");
        }
        // auxData, recordingRequesters and recordingStatus are not passed to the observer. auxData
        // is only traced.
        observer.newCall(call, callInfo, state, userData,destinationCallManagerID, destinationType);
    }

    public final void ExistingCall(ICCNCall call, ICCNCallInfo callInfo,
            int state,
            byte[] userData,
            int auxData,
            int destinationCallManagerID,
            int destinationType,
            int cause,
            CCNParticipantInfo[] confParties,
            String unusedInfo,
            int unusedValue,
            boolean unusedFlag,
            boolean unusedFlag2,
            boolean confFlag,
            String localConferenceBridgeId,
            String localConferenceBridgeName,
            boolean bAdvanceAdhocConference,
            int securityStatus,
            String localConferenceBridgePartition) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} ExistingCall" 
      				+ " [state=" + CTITrace.callState(state) + " auxData=" + auxData
      				+ " destCM=" + destinationCallManagerID + " destType=" + CTITrace.destinationType(destinationType)
      				+ " cause=" + cause + " confParties=" + CTITrace.participantInfoToString(confParties)
      				+ " localConferenceBridgeId=" + localConferenceBridgeId
      				+ " localConferenceBridgeName=" + localConferenceBridgeName
      				+ " localConferenceBridgePartition=" + localConferenceBridgePartition
      				+ " bAdvanceAdhocConference=" + bAdvanceAdhocConference
      				+ " CallType=" + call.getCtiCallType()
      				+ " CallSecurityStatus=" + securityStatus
      				+ CTITrace.decodeCallInfo(callInfo) + "]");
        }
        // Of the trailing arguments, only confFlag and the bridge, security and partition values
        // are forwarded. The unused* arguments and auxData are dropped.
        observer.existingCall(call, callInfo, state, userData,destinationCallManagerID, destinationType, cause,
        		confParties, confFlag,localConferenceBridgeId, localConferenceBridgeName, bAdvanceAdhocConference,
        	    securityStatus, localConferenceBridgePartition);
    }
 
    public final void CallSecurityStatusUpdateEvent(ICCNCall call, int securityStatus) {
                
        if ( provider.ctiDebugTraceEnabled() ){
           provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "}"+ " CallSecurityStatusUpdateEvent"
      				+ " [CallSecurityStatus=" + securityStatus +"]");  
        }
        observer.callSecurityStatusUpdateEvent(call,securityStatus);
    }
    
    /**
     * Receives the CallClosed message. Calls AddressCallObserver,CallClosed
     * member function to process the same.
     *
     * @param call the ICCNCall.
     * @param callID the call ID.
     * @param globalCallID the global call ID.
     * @param reason the close reason.
     *
     */
    public final void CallClosed(ICCNCall call, CCNCallID callID, CCNGlobalCallID globalCallID, int reason) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} CallClosed" 
      				+ " [reason=" + reason + "]");
        }
        // Only the call and the close reason are forwarded. The call ID and global call ID are
        // discarded.
        observer.callClosed(call, reason);
    }

     public final void DTMF(ICCNCall call, int digit) {

         if ( provider.ctiDebugTraceEnabled() ){
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} DTMF" 
      				+ " [digit=" + digit + "]");
         }
         observer.dtmfEvent(call, digit);
     }

    /**
     * Only a trace is written, with no observer call. getRingEnabled returns false, so this
     * normally does not arrive.
     */
    public final void Ring(ICCNCall call) { 

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} Ring");
    }

    /**
     * The trace reads oldID.callID and newID.callID, so both IDs are assumed non-null when tracing is
     * on.
     */
    public final void GlobalCallIDChanged(ICCNCall call, ICCNCallInfo callInfo, CCNGlobalCallID oldID, CCNGlobalCallID newID) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} GCIDChanged" 
      				+ " [old= " + oldID.callID + " new=" + newID.callID
      				+ CTITrace.decodeCallInfo(callInfo) + "]");
        } 
        observer.globalCallIDChanged(call, callInfo, oldID, newID);
    }

    /**
     * This method is notified when the Play DTMF sequence has been
     * completed or when it had failed for any known reason.
     *
     * @param call ICCNCall object corresponding to the DTMF Playout.
     * @param transactionID the identifier for the particular transaction
     * @param playOutResult the Result (result code) of the DTMF PlayOut
     *                      transaction
     */
    public final void PlayDTMFComplete(ICCNCall call, int transactionID, int playOutResult){
        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
    				+ this.monitoredLine + "|" + call + "} PlayDTMFComplete" 
    				+ " [completionID=" + transactionID + " result="
    				+ Integer.toHexString(playOutResult) + "]");
        observer.playDTMFComplete(call, transactionID, playOutResult);
    }

    public final void CallPartyInfoChanged(ICCNCall call, ICCNCallInfo callInfo,
            boolean callingPartyChange,
            boolean calledPartyChange,
            int farEndType) {

        if ( provider.ctiDebugTraceEnabled() ){
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} CallPartyInfoChanged" 
      				+ " [cgC=" + callingPartyChange + " cdC=" + calledPartyChange 
      				+ " farEndType=" + farEndType + CTITrace.decodeCallInfo(callInfo) + " CallType="
      				+ call.getCtiCallType() + "]");
        }

        observer.callPartyInfoChanged(call, callInfo, callingPartyChange, calledPartyChange, farEndType);
    }

    /**
     * This method will be called to notify of private user information.
     *
     */
    public final void CallPrivacyChangedEvent(ICCNCall call,
                                              String calledNumber,
                                              String calledName,
                                              String callingNumber,
                                              String callingName,
                                              String calledPartition,
                                              String callingPartition,
                                              int calledSubAddressType,
                                              boolean calledNameAllowed,
                                              boolean callingNameAllowed,
                                              boolean calledNumberAllowed,
                                              boolean callingNumberAllowed,
                                              String unicodeCallingName,
                                              String unicodeCalledName, 
                                              int calledNameLocale,
                                              int callingNameLocale,
                                              String callingPartitionURI,
                                              String calledPartitionURI,
                                              String callingNumberTag) {
        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:"
                                    + this.monitoredLine + "|" + call + "} CallPrivacyChangedEvent"
                                    + " [calling="  + calledNumber 
                                    + " callingPartyName=" + calledName 
                                    + " callingPartition=" + callingPartitionURI
                                    + " called=" + callingNumber
                                    + " calledPartyName=" + callingName 
                                    + " calledPartition=" + calledPartitionURI
                                    + " reason=" + calledSubAddressType 
                                    + " Privacy=" + call.isPrivacyOn()
                                    + " CallingPi=" + calledNameAllowed
                                    + " CallingNamePi=" + callingNameAllowed
                                    + " CalledPi=" + calledNumberAllowed
                                    + " CalledNamePi=" + callingNumberAllowed
                                    + " UnicodeCalling=" + unicodeCallingName
                                    + " UnicodeCalled=" + unicodeCalledName
                                    + " CallingLocale=" + calledNameLocale
                                    + " CalledLocale=" + callingNameLocale
                                    + " GlobalizedCallingParty=" + callingNumberTag + "]");
        }
        observer.callPrivacyChangedEvent(call, calledNumber, calledName,
                callingNumber, callingName, calledPartition, callingPartition, calledSubAddressType,
                calledNameAllowed, callingNameAllowed,
                calledNumberAllowed, callingNumberAllowed,
                unicodeCallingName, unicodeCalledName, calledNameLocale, callingNameLocale, 
                callingPartitionURI, calledPartitionURI, callingNumberTag);
    }
    
    public final void CallSelectChangedEvent(ICCNCall call,
    		String calledNumber,
    		String calledName,
    		String callingNumber,
    		String callingName,
    		String calledPartition,
			String callingPartition,
    		int calledSubAddressType,
    		boolean calledNameAllowed,
    		boolean callingNameAllowed,
    		boolean calledNumberAllowed,
    		boolean callingNumberAllowed,
    		String unicodeCallingName,
    		String unicodeCalledName,
    		int calledNameLocale,
    		int callingNameLocale,
			String callingPartitionURI,
			String calledPartitionURI,
			String callingNumberTag) {

    	if ( provider.ctiDebugTraceEnabled() ) {
    		provider.ctiDebugTrace("(" + providerId + "){Line:"
    				+ this.monitoredLine + "|" + call + "} CallSelectChanged" 
    				+ " [" 
    				+ "]");
    	}
    	observer.callSelectChangedEvent(call, calledNumber, calledName, callingNumber, callingName,
    			calledPartition, callingPartition, 
				calledSubAddressType, calledNameAllowed, callingNameAllowed, calledNumberAllowed, 
				callingNumberAllowed, unicodeCallingName, 
				unicodeCalledName, calledNameLocale, callingNameLocale, callingPartitionURI, 
				calledPartitionURI, callingNumberTag);
    }

    
    public final void CallHoldReversionEvent(ICCNCall call) {

        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:"
                                    + this.monitoredLine + "|" + call + "} CallHoldReversionEvent"
                                    + "]");
        }
        observer.callHoldReversionEvent(call);
    }

    public final void ConferenceStateChanged(ICCNCall call,
            int lineInstanceID,
            CCNGlobalCallID globalCallID,
            int modifyStatus,
            CCNParticipantInfo changedParty,
            CCNParticipantInfo[] confParties,
            CCNParticipantInfo controller,
            int confType,
            ICCNCall[] iCCNCallConnections,
            CCNParticipantInfo requestedParty,
            String deviceName,
            String confBridgeId,
            String confBridgeName,
            boolean bAdvanceAdhocConference,
            String confBridgePartition) {
        if (provider.ctiDebugTraceEnabled()) {
            // The list of connections is built only for the trace. A null array yields an empty
            // string.
            String idleCalls = "";
            if (iCCNCallConnections != null) {
                for (int i = 0; i < iCCNCallConnections.length; i++) {
                    idleCalls = idleCalls + " " + iCCNCallConnections[i];
                }
            }
            provider.ctiDebugTrace("(" + providerId + "){Line:"
                                    + this.monitoredLine + "|" + call + "} ConferenceStateChanged"
                                    + " [id=" + lineInstanceID + " new=" + globalCallID.callID
                                    + " Status=" + modifyStatus
                                    + " changed=" + (changedParty !=null ? changedParty.number : null)
                                    + " Parties=" + CTITrace.participantInfoToString(confParties)
                                    + " controller=" + (controller !=null ? controller.number : null)
                                    + " reason=" + confType
                                    + " RIU=" + call.isRemoteInUse()
                                    + " Priv=" + call.isPrivacyOn()
                                    + " Idle=" + idleCalls
                                    + " req=" + (requestedParty != null ? requestedParty.number : null)
                                    + " reqDName=" + deviceName
                                    + " BdgeId=" + confBridgeId
                                    + " BdgeN=" + confBridgeName
                                    + " BdgePart=" + confBridgePartition
                                    + " AdvanConf=" + bAdvanceAdhocConference
                                    + "]");
        }
        // All arguments pass through unchanged, including any null arrays or parties.
        observer.conferenceStateChanged(call, lineInstanceID, globalCallID, modifyStatus, changedParty, confParties, controller, confType, iCCNCallConnections,
                                        requestedParty, deviceName, confBridgeId, confBridgeName, bAdvanceAdhocConference, confBridgePartition);
    }

    public final void LineCallForwardChanged(ICCNLine line, CCNCallForwardInformation[] callFwdInfo) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "} LineCallForwardChanged" 
      				+ " [forwardArray="
      				+ CTITrace.callForwardInfoToString(callFwdInfo) + "]");
        }
        // Only the forwarding array is passed on. The line itself is not forwarded.
        observer.lineCallForwardChanged(callFwdInfo);
    }

    /**
     * This method will notify the Observer of a Transfer transaction by the
     * user of a CTIPortIF represented by this Provider.   Mandatory debug parameters
     * are the global call IDs of the two calls (surviving and other) before the call
     * is transferred thru the API
     *
     * @param line the line
     * @param transactionID ID of the transfer
     * @param controller the controller's number
     * @param controllerName DialedNumber of the transferring device
     * @param survivingGCID GlobalCallID of the surviving class
     * @param otherCallGCID GlobalCallID of the other call
     * @param survivingInstanceId the instance ID of the surviving call
     * @param otherCallInstanceId instance ID of the other call
     * @param bRemoteInUse RemoteInUse flag that indicates whether
     *        RIU is set to "true" or "false"
     * @param ctrllerDisplayName the name of the controller
     * @param locale the locale of the controller
     */
	public final void LineTransferStartedEvent(ICCNLine line,
	                                              int transactionID,
	                                              String controller,
	                                              String controllerName,
	                                              CCNGlobalCallID survivingGCID,
	                                              CCNGlobalCallID otherCallGCID,
	                                              int survivingInstanceId,
	                                              int otherCallInstanceId,
	                                              boolean bRemoteInUse,
	                                              String ctrllerDisplayName,
	                                              int locale,
	                                              String controllerPartitionURI,
                                                  String transferDevice,
	                                              String huntDn,
	                                              String huntPartitionURI,	
	                                              CCNCallID survivingCallId,
	                                              CCNCallID otherCallId) {
        if (provider.ctiDebugTraceEnabled())
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      		+ this.monitoredLine + "} LineTransferStartedEvent"
            + " [ID=" + transactionID + " Ctrller=" + controller + ":" + controllerPartitionURI 
            + " CtrllerN=" + controllerName +" Surv=" + survivingGCID 
            + " OtherGCID=" + otherCallGCID + " SurvType=" + survivingInstanceId
            + " OtherType=" + otherCallInstanceId + " RIU=" + bRemoteInUse
            + " UCtrlName=" + ctrllerDisplayName + " UCCtrlN=" + ctrllerDisplayName
            + " locale=" + locale + " cntrlDev=" + transferDevice
            + " huntDn=" + huntDn + ":" + huntPartitionURI
            + " fCtrlCi=" + survivingCallId + " oCtrlCi=" + otherCallId + "]");

        // ctrllerDisplayName and locale are traced but not passed to the observer.
        observer.transferStartedEvent(line, transactionID, controller, controllerName, survivingGCID,
                otherCallGCID, survivingInstanceId, otherCallInstanceId, bRemoteInUse,controllerPartitionURI, transferDevice, 
                huntDn, huntPartitionURI, survivingCallId,otherCallId );
    }

    /**
     * This method will notify the Observer of the end of a transfer
     * transaction. The reason for the end of the transfer transaction
     * is enclosed in the parameters and can be used by the Observer to
     * determine a high-level description of the result of the transfer.
     * Optional debug parameters can be provided by the caller object. These
     * parameters are transient, non-null optional debugging information
     * that can be transmitted within the API. These optional parameters
     * are the transaction id of the Transfer.
     *
     * @param line the line
     * @param transactionID ID of the transfer
     * @param bSuccessful success flag
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to
     *                          "true" or "false"
     * @param iccnCallArray the list of primary,secondary state objects
     */
	 public final void LineTransferEndedEvent(ICCNLine line,
	                                             int transactionID,
	                                             boolean bSuccessful,
	                                             boolean bRemoteInUse,
	                                             ICCNCall[] iccnCallArray) {
        if ( provider.ctiDebugTraceEnabled() ) {
	 		// Idle calls are joined only for the trace. A null array yields an empty string, and
	 		// the array itself is still passed on unchanged.
	 		String callString = "";
			if ( iccnCallArray != null ) {
			    for ( int i=0; i<iccnCallArray.length; i++ )
				    callString += " " + iccnCallArray[i];						
			}
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      		+ this.monitoredLine + "} LineTransferEndedEvent"
            + " [ID=" + transactionID + " success=" + bSuccessful + " RIU=" 
            + bRemoteInUse + " IdleCalls=" + callString + "]");
        }

        // iccnCallArray is forwarded as received, and may be null.
        observer.transferEndedEvent(line, transactionID, bSuccessful, bRemoteInUse, iccnCallArray);
    }

    /**
     * This method will notify the Observer of a conference transaction by the
     * user of a CTIPortIF represented by this Provider. A full set of optional
     * debug parameters may be provided to ease the debugging of any services using
     * this API. Mandatory debug parameters are the global call IDs of the two
     * calls (surviving and other) before the call is conf thru the API
     *
     * @param line the line
     * @param transactionID the ID of the confer
     * @param controller the controller's number
     * @param controllerName DialedNumber of the confing device
     * @param survivingGCID GlobalCallID of the surviving class
     * @param otherGlobalCallIDArray GlobalCallIDs of the other calls
     * @param survivingCallInstanceId the instance ID of the surviving call
     * @param otherCallInstanceIdArray instance IDs of the other calls
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     * @param ctrllerDisplayName the name of the controller
     * @param locale the locale of the controller
     */
    public final void LineConferenceStartedEvent(ICCNLine line,
            int transactionID,
            String controller,
            String controllerName,
            CCNGlobalCallID survivingGCID,
            CCNGlobalCallID otherGlobalCallIDArray[],
            boolean bRemoteInUse,
            String ctrllerDisplayName,
            int locale,
            String controllerPartitionURI,
            String ctrllerPartyNumber,
            String ctrllerPartyDisplayName,
            int survivingCallInstanceId,
            int otherCallInstanceIdArray[],
            String confBridgeName,
            int confBridgeProtocol,
            CCNPartyDnInfo confBridgeCCNPartyDnInfo,
            String ctrllerDeviceName,
            String ctrllerPartyDeviceName,
            String huntDn,
            String huntGrpPartitionURI,
            String ctrllerPartyHuntDn,
            String ctrllerPartyHuntDnPartition) { // partitionURI of the party hunt group

        if (provider.ctiDebugTraceEnabled()) {
            // Lengths default to 0 so a null array traces as zero entries instead of failing.
            int allCallGlobalCallIDArrayLen = 0;
            if(otherGlobalCallIDArray != null)
                allCallGlobalCallIDArrayLen = otherGlobalCallIDArray.length;

            int otherCallInstanceIdArrayLen = 0;
            if(otherCallInstanceIdArray != null)
                otherCallInstanceIdArrayLen = otherCallInstanceIdArray.length;

            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "} LineConferenceStartedEvent"
      				+ " [ID=" + transactionID + " Ctrl=" + controller + ":" + controllerPartitionURI
      				+ " CtrlN=" + controllerName
      				+ " huntDn=" + huntDn + ":" + huntGrpPartitionURI
      				+ " reqHunt=" + ctrllerPartyHuntDn + ":" + ctrllerPartyHuntDnPartition
      				+ " Surviv=" + survivingGCID
      				+ " Others=" + allCallGlobalCallIDArrayLen
      				+ " Types=" + otherCallInstanceIdArrayLen
      				+ " RIU=" + bRemoteInUse
      				+ " UCCtrlName=" + ctrllerDisplayName
      				+ " locale=" + locale
      				+ " Req="  + ctrllerPartyNumber
      				+ " ReqN=" + ctrllerPartyDisplayName
      				+ " ctrlDev=" + ctrllerDeviceName 
      				+ " reqDev=" + ctrllerPartyDeviceName + "]");
            // The null check sits inside the loop condition, so a null array produces no per-entry
            // lines.
            for (int i=0; otherGlobalCallIDArray != null && i<otherGlobalCallIDArray.length ; i++)
                provider.ctiDebugTrace(" OtherCallGCID[" + i + "]=" + otherGlobalCallIDArray[i]);
        }


        // ctrllerDisplayName and locale are traced only. Every other argument is forwarded in the
        // same order it was received.
        observer.conferenceStartedEvent(line,
                                        transactionID,
                                        controller,
                                        controllerName,
                                        survivingGCID,
                                        otherGlobalCallIDArray,
                                        bRemoteInUse,
                                        controllerPartitionURI,
                                        ctrllerPartyNumber,
                                        ctrllerPartyDisplayName,
                                        survivingCallInstanceId,
                                        otherCallInstanceIdArray,
                                        confBridgeName,
                                        confBridgeProtocol,
                                        confBridgeCCNPartyDnInfo, 
                                        ctrllerDeviceName, 
                                        ctrllerPartyDeviceName, 
                                        huntDn,huntGrpPartitionURI, ctrllerPartyHuntDn, ctrllerPartyHuntDnPartition);
    }

    /**
     * This method will notify the Observer of the end of a conference transaction by the
     * user of a CTIPortIF represented by this Provider.  The reason for the
     * termination of the conference is enclosed in the parameters.
     *
     * Optional debug parameters can be provided by the caller object. These
     * parameters are transient, non-null optional debugging information that can
     * be transmitted within the API. These optional parameters are the transaction id
     * of the Conference
     *
     * @param line the line
     * @param transactionID the conference ID
     * @param bSuccessful success flag
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set
     *             to "true" or "false"
     * @param iccnCalls the idle calls
     *
     */
    public final void LineConferenceEndedEvent(ICCNLine line,
            int transactionID,
            boolean bSuccessful,
            boolean bRemoteInUse,
            ICCNCall[] iccnCalls, 
            String huntDn,
            String huntGrpPartitionURI,	
            String ctrllerPartyNumber,
            String ctrllerPartyDnPartionURI	){
        if ( provider.ctiDebugTraceEnabled() ) {
	 		// Idle calls are joined only for the trace. A null array yields an empty string.
	 		String callString = "";
			if ( iccnCalls != null ) {
			    for ( int i=0; i<iccnCalls.length; i++ )
			        callString += " " + iccnCalls[i];
			}

            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "} LineConferenceEndedEvent"
      				+ " [ID=" + transactionID + " success=" + bSuccessful
      				+ " RIU=" + bRemoteInUse
      				+ " IdleCalls=" + callString
      				+ " huntDn=" + huntDn + ":" + huntGrpPartitionURI
      				+ " reqHunt=" + ctrllerPartyNumber + ":" + ctrllerPartyDnPartionURI
      				+ "]");
        }
        observer.conferenceEndedEvent(line, transactionID, bSuccessful, bRemoteInUse, iccnCalls, huntDn, huntGrpPartitionURI,
                                                ctrllerPartyNumber, ctrllerPartyDnPartionURI);
    }

    /**
     * This method will notify the Observer of a barge transaction by the
     * user of a CTIPortIF represented by this Provider. A full set of optional
     * debug parameters may be provided to ease the debugging of any services using
     * this API. Mandatory debug parameters are the global call IDs of the two
     * calls (surviving and other) before the call is barge thru the API
     *
     * @param line the line
     * @param transactionID the transaction ID
     * @param controllerName the controller's name
     * @param controllerNumber the controller's number
     * @param survivingGCID GlobalCallID of the surviving class
     * @param otherCallGCID GlobalCallID of the other call
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     * @param ctrllerDisplayName the name of the controller
     * @param locale the locale of the controller
     */
    public final void LineBargeStartedEvent(ICCNLine line,
                                                int transactionID,
                                                String controllerName,
                                                String controllerNumber,
                                                CCNGlobalCallID survivingGCID,
                                                CCNGlobalCallID otherCallGCID,
                                                boolean bRemoteInUse,
                                                String ctrllerDisplayName,
                                                int locale,
                                                String controllerPartitionURI) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + this.providerId + "){Line:" 
      		+ this.monitoredLine + "} LineBargeStartedEvent [transactionID=" 
      		+ transactionID + " ControllerNumber="  + controllerNumber + " ControllerName=" + controllerName 
            + " Controller Partition=" + controllerPartitionURI
      		+ " transactionID=" + transactionID
      		+ " SurvivingGCID=" + survivingGCID
      		+ " OtherCallGCID=" + otherCallGCID
      		+ " bRemoteInUse=" + bRemoteInUse
      		+ " UnicodeCtrlName=" + ctrllerDisplayName
      		+ " locale=" + locale + "]");
        }

        // ctrllerDisplayName and locale are traced only and are not passed on.
        observer.bargeStartedEvent(line, transactionID, controllerName, controllerNumber, survivingGCID, otherCallGCID, bRemoteInUse, controllerPartitionURI);
    }

    /**
     * This method will notify the Observer of the end of a barge transaction.
     * The reason for the end of the barge transaction is enclosed in the parameters
     * and can be used by the Observer to determine a high-level description of the
     * result of the barge. Optional debug parameters can be provided by the caller
     * object. These parameters are transient, non-null optional debugging information
     * that can be transmitted within the API. These optional parameters are the transaction
     * id of the Transfer.
     *
     * @param line the line
     * @param transactionID the transaction ID
     * @param bSuccessful success flag
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     */
    public final void LineBargeEndedEvent(ICCNLine line,
            int transactionID,
            boolean bSuccessful,
            boolean bRemoteInUse) {
        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "} LineBargeEndedEvent ["
      				+ "transactionID=" + transactionID
      				+ " success=" + bSuccessful
      				+ " bRemoteInUse=" + bRemoteInUse + "]");

        observer.bargeEndedEvent(line, transactionID, bSuccessful, bRemoteInUse);
    }

    /**
     * This method will notify the Observer of a cbarge transaction by the
     * user of a CTIPortIF represented by this Provider. A full set of optional
     * debug parameters may be provided to ease the debugging of any services using
     * this API. Mandatory debug parameters are the global call IDs of the two
     * calls (surviving and other) before the call is cbarge thru the API
     *
     * @param line the line
     * @param transactionID the transaction ID
     * @param controllerName the controller's name
     * @param controllerNumber the controller's number
     * @param survivingGCID GlobalCallID of the surviving class
     * @param otherCallGCID GlobalCallID of the other call
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     * @param ctrllerDisplayName the name of the controller
     * @param locale the locale of the controller
     */
	public final void LineCBargeStartedEvent(ICCNLine line,
	                                             int transactionID,
	                                             String controllerName,
	                                             String controllerNumber,
	                                             CCNGlobalCallID survivingGCID,
	                                             CCNGlobalCallID otherCallGCID,
	                                                    boolean bRemoteInUse,
	                                                    String ctrllerDisplayName,
	                                                    int locale,
	                                                    String controllerPartitionURI,
	                                                    String ctrllerPartyNumber,
	                                                    String ctrllerPartyDisplayName,
	                                                    String ctrllerDeviceName,	                                                    
	                                                    int survivingCallInstanceId,
	                                                    CCNPartyDnInfo ctrllerPartyDnInfo ) {
        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:"  
        			+ this.monitoredLine + "} LineCBargeStartedEvent [TransactionID=" 
        			+ transactionID + " ControllerNumber="  + controllerNumber + " ControllerName=" + controllerName 
                    + " Controller Partition=" + controllerPartitionURI
        			+ " transactionID=" + transactionID 
        			+ " SurvivingGCID=" + survivingGCID
        			+ " OtherCallGCID=" + otherCallGCID
        			+ " bRemoteInUse=" + bRemoteInUse
        			+ " UnicodeCtrlName=" + ctrllerDisplayName
        			+ " locale=" + locale
        			+ " requestorNumber=" + ctrllerPartyNumber
        			+ " requestorName=" + ctrllerPartyDisplayName
        			+"]");

        // ctrllerDeviceName, survivingCallInstanceId and ctrllerPartyDnInfo are received but not
        // forwarded.
        observer.cBargeStartedEvent(line, transactionID, controllerName, controllerNumber, survivingGCID, otherCallGCID, bRemoteInUse, controllerPartitionURI,
        		ctrllerPartyNumber, ctrllerPartyDisplayName);
    }
    
    /**
     * This method will notify the Observer of the end of a cbarge transaction.
     * The reason for the end of the cbarge transaction is enclosed in the parameters
     * and can be used by the Observer to determine a high-level description of the
     * result of the cbarge. Optional debug parameters can be provided by the caller
     * object. These parameters are transient, non-null optional debugging information
     * that can be transmitted within the API. These optional parameters are the transaction
     * id of the Transfer.
     *
     * @param line the line
     * @param transactionID the transaction ID
     * @param bSuccessful success flag
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     */
    public final void LineCBargeEndedEvent(ICCNLine line,
            int transactionID,
            boolean bSuccessful,
            boolean bRemoteInUse) {
        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "} LineCBargeEndedEvent [TransactionID=" 
      				+ transactionID + " success=" + bSuccessful
      				+ " bRemoteInUse=" + bRemoteInUse + "]");

        observer.cBargeEndedEvent(line, transactionID, bSuccessful, bRemoteInUse);
    }

    /**
     * An event delivered by the monitored device, upon completion of the
     * delivery of an "event burst" of "existing call" events.  The "existing call"
     * events are delivered when monitoring is initiated.
     */
     public final void ExistingCallCompletedEvent(ICCNLine line)  {

         if ( provider.ctiDebugTraceEnabled() )
             provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ line + "} ExistingCallCompletedEvent []");
    }


   /**
    * Sent when a call recording has been started on a call being monitored
    *
    * @param call The recording call
    */
    public final void CallRecordingStartedEvent(ICCNCall call) {

       if ( provider.ctiDebugTraceEnabled() )
           provider.ctiDebugTrace("(" + providerId + "){Line:" 
    				+ this.monitoredLine + "|" + call + "} CallRecordingStartedEvent []");

        observer.callRecordingStartedEvent(call);
    }

    public final void CallRecordingEndedEvent(ICCNCall call, int reason, int clearType) {

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} CallRecordingEndedEvent" 
      				+ " [cause=" + reason + " clearType=" + clearType + "]");

        observer.callRecordingEndedEvent(call, reason, clearType);
    }


    /**
     * Sent when a call is being monitored by a monitoring device and the status of the
     * monitoring changes
     *
     * @param call The call being monitored
     */
    public final void CallMonitoringStartedEvent(ICCNCall call, int  monitorMode, int toneDirection) {   

         if ( provider.ctiDebugTraceEnabled() )
              provider.ctiDebugTrace("(" + providerId + "){Line:" 
          				+ this.monitoredLine + "|" + call + "} CallMonitoringStartedEvent" 
          				+ " [monitorMode=" + monitorMode + " toneDir=" + toneDirection + "]");
    
          observer.callMonitoringStartedEvent(call, monitorMode, toneDirection);

    }

    public final void CallMonitoringEndedEvent(ICCNCall call, int  monitorMode, int reason, int clearType,  int toneDirection ) {   

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
        				+ this.monitoredLine + "|" + call + "} CallMonitoringEndedEvent" 
        				+ " [monitorMode=" + monitorMode 
        				+ " cause=" + reason + " clearType=" + clearType + " toneDir=" + toneDirection
        				+ "]");

        observer.callMonitoringEndedEvent(call, monitorMode, reason, clearType, toneDirection );
    }

	public final void CallAttributeInfoEvent(ICCNCall call, CCNCallAttributeInfo cinfo) {   
        
        if ( provider.ctiDebugTraceEnabled() ) {
        	// Recorder details are concatenated only when tracing is on. A null or empty recorder
        	// array adds nothing. cinfo itself is dereferenced without a check.
        	String recorders = "";
        	int count = 0;
        	if ( cinfo.multiForkingRecorderInfo  != null && cinfo.multiForkingRecorderInfo.length > 0 ) {
        		while ( count < cinfo.multiForkingRecorderInfo.length ) {
        			recorders = recorders + "[ Recorder Type: " + cinfo.multiForkingRecorderInfo[count].recorderType + 
        					     " Recorder Status: " + cinfo.multiForkingRecorderInfo[count].recorderStatus + 
        					     " Recorder URI: " + cinfo.multiForkingRecorderInfo[count].recorderURI + 
        					     " Recorder Error Msg: " + cinfo.multiForkingRecorderInfo[count].recorderErrorMsg + " ] ";
        			++count;
        		}
        	}

        	provider.ctiDebugTrace("(" + providerId + "){Line:" 
        					+ this.monitoredLine + "|" + call + "} CallAttributeInfoEvent" 
        					+ " [Type=" + cinfo.callAttributeType + " number=" + cinfo.number + ":" + cinfo.partition 
        					+ " devName=" + cinfo.deviceName + " callID=" + cinfo.callID
        					+ " existing=" + cinfo.existing + " toneDir=" + cinfo.toneDirection
        					+ " forkDevType=" + cinfo.forkingDeviceType + " forkDevName=" + cinfo.forkingDeviceName
        					+ " protoRefGUID=" + cinfo.protocolReferenceGUID + " forkCluster=" + cinfo.forkingClusterID 
        					+ " " + recorders + "]");
        }

    	observer.callAttributeInfoEvent(call, cinfo);
    }
	
	 public final void CallPresentEvent(ICCNCall call) {   
	        
 		if ( provider.ctiDebugTraceEnabled() ) {
 			provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} CallPresentEvent" 
      				+ " [callPresentable=" + call.getCallInfo().getCallPresentable() + "]");
 		}
 		observer.callPresentEvent(call);
    }

     public final void LineIntercomInfoChangedEv(ICCNLine line) {
         
         if (provider.ctiDebugTraceEnabled()) {
         // The trace reads the intercom target values from the line itself, not from event
         // arguments.
         provider.ctiDebugTrace("(" + providerId + "){Line:" 
     			+ line + "} LineIntercomInfoChangedEv" 
     			+ " [IntercomTargetInfo: DN=" + line.getIntercomTargetNumber()
     			+ " AsciiLabel=" + line.getIntercomTargetAsciiLabel() 
     			+ " UnicodeLabel=" + line.getIntercomTargetUnicodeLabel() + "]");
        }
         // The observer receives only the line and reads the new intercom values from it.
         observer.lineIntercomInfoChanged(line);
    }

     public final void LineIntercomInfoRestorationFailedEv(ICCNLine line, int cause ) {
        
         if (provider.ctiDebugTraceEnabled()) {
         provider.ctiDebugTrace("(" + providerId + "){Line:" 
     			+ line + "} LineIntercomInfoRestorationFailedEv" 
     			+ " [IntercomTargetInfo: DN=" + line.getIntercomTargetNumber()
     			+ " AsciiLabel=" + line.getIntercomTargetAsciiLabel() 
     			+ " UnicodeLabel=" + line.getIntercomTargetUnicodeLabel()
     			+ " reason=" +cause + "]");
       }
         // The failure cause is forwarded unchanged.
         observer.lineIntercomInfoRestorationFailed( line ,cause );
    }
    
    /**
     * Recording Config for a line has changed.
     *
     * @param line the line
     * @param recordingConfig the new recordConfig
     *
     */
    public final void LineRecordingConfigChanged(ICCNLine line, int recordingConfig) {
        if (provider.ctiDebugTraceEnabled()) {
        provider.ctiDebugTrace("(" + providerId + "){Line:" 
    			+ line + "} LineRecordingConfigChanged" 
    			+ " [recordConfig=" + CTITrace.recordConfig(recordingConfig) + "]");
       }
        observer.lineRecordingConfigChanged(line, recordingConfig);
    }

    /*
    *  PICKUPGROUP
    */

    /** This method will notify the Observer of a change in an CTI Line details.
     *
     * @param line the line
     * @param oldNumber the old pickup group dn that this line monitor associates to
     * @param oldPartition the old pickup group partition that this line monitor associates to
     * @param newNumber the new pickup group dn that this line monitor associates to
     * @param newPartition the new pickup group partition that this line monitor associates to
     *
     */
	public final void LinePickupGroupChanged(ICCNLine line, String oldNumber, String oldPartition, String newNumber, String newPartition) {

        if (provider.ctiDebugTraceEnabled()) {
             provider.ctiDebugTrace("(" + providerId + "){Line:" 
        			+ line + "} LinePickupGroupChanged" 
        			+ " [from " + oldNumber + "/" + oldPartition + " to " + newNumber + "/" + newPartition + "]");
        }
        // Old and new pickup group values are forwarded in the order received: old DN, old
        // partition, new DN, new partition.
        observer.linePickupGroupChanged(line, oldNumber, oldPartition, newNumber, newPartition);
    }

    /** This method will notify the Observer of the status of Park or unpark request.
     *
     * @param line line instance
     * @param globalCallID globalcal id
     * @param cause failed unpark id
     * @param responseType call park state
     * @param parkDN call park DN
     * @param parkedDN  parked directory number
     *
     */
    public final void LineParkStatusEvent(ICCNLine line, CCNGlobalCallID globalCallID, String cause, int responseType, String parkDN, String parkPartitionURI,  String parkedDN, String parkedPartitionURI, boolean unparkForRNA ) {
        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ line + "} LineParkStatusEvent" 
      			+ " [GCID=" + globalCallID + " ID:" + cause
      			+ " Stat:" +  CTITrace.parkState(responseType)
      			+ " Park=" + parkDN + ":" + parkPartitionURI
      			+ " parked=" + parkedDN + ":" + parkedPartitionURI + " isExisting:" + unparkForRNA + "]");
                                                               
        }                                                               
        // Park status arguments are forwarded unchanged. The response type is decoded only for the
        // trace.
        observer.lineParkStatusEvent(line, globalCallID, cause, responseType, parkDN, parkPartitionURI, parkedDN,	parkedPartitionURI, unparkForRNA );
    }

    public final void CallFeatureCancelledEvent(ICCNCall call, ICCNCall consultCall) {
        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + call + "} CallFeatureCancelledEvent" 
      			+ " [consultCall=" + consultCall + "]");
        }     
        observer.CallFeatureCancelledEvent(call, consultCall);
    }        

    public final void CallOrphanStatusEvent(ICCNCall call, int status) {
        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + call + "} CallOrphanStatusEvent" 
      			+ " [status=" + status + "]");
       }
        observer.CallOrphanStatusEvent(call, status);
    }        

    /** This method will notify the Observer of the start of a CallSendMediaToBIB event.
     *
     * @param call The ICCNCall
     *
     */
    public final void CallSendMediaToBIBStartedEvent(ICCNCall call) {
        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + call + "} CallSendMediaToBIBStartedEvent");
        }
        observer.CallSendMediaToBIBStartedEvent(call);
    }        

    /** This method will notify the Observer of the result of a CallSendMediaToBIB event.
     *
     * @param call The ICCNCall
     * @param result the result
     *
     */
    public final void CallSendMediaToBIBEndedEvent(ICCNCall call, int result) {
        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + call + "} CallSendMediaToBIBEndedEvent [result=" 
      			+ result + "]");
        }
        observer.CallSendMediaToBIBEndedEvent(call, result);
    }        

    public final void LineMonitorTerminatedEvent(ICCNLine line, int transactionId, int cause, 
                                                 String targetDn, String targetPartition, int targetCallId, String initiatorDevice) {
 		if ( provider.ctiDebugTraceEnabled() ) {
			provider.ctiDebugTrace("(" + providerId + "){Line:" + line + "} LineMonitorTerminatedEvent"
			+ " [Transaction ID=" + transactionId
			+ " Cause=" + cause
			+ " Monitor Target DN=" + targetDn
			+ " Monitor Target Partition=" + targetPartition
			+ " Monitor Taget CID=" + targetCallId
			+ " Initiator Device=" + initiatorDevice + "]");
		}
 	     // Monitor-terminated details are passed through unchanged.
 	     observer.lineMonitorTerminatedEvent(line,transactionId,cause,targetDn,targetPartition,targetCallId,initiatorDevice);
    }
    
    public final void LineAssociatedInfoChanged(ICCNLine line, String newVMPilot ) {
 		if ( provider.ctiDebugTraceEnabled() ) {
			provider.ctiDebugTrace("(" + providerId + "){Line:" + line + "} LineAssociatedInfoChanged"
			+ " [newVMPilot=" + newVMPilot + "]");
		}
 	     observer.LineAssociatedInfoChanged(line,newVMPilot);
    }
    
    public final void CallMonitorUpdatedEvent(ICCNCall call, int monitorType, int toneDirection) {
        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + call + "} CallMonitorEvent"
      			+ " [mType=" + monitorType + " tDir=" + toneDirection + "]");
        }
        observer.CallMonitorUpdatedEvent(call, monitorType, toneDirection);
    }        

    /**
     * Turns this observer's call filter on and asks the line to re-read its event filter.
     * ChangeEventFilter presumably re-reads the get...Enabled flags below, so `enabled` is set to
     * true before that call. If the order were swapped, the line would see the old value.
     */
    final void enableEvents() {
        enabled = true;
        try {
            monitoredLine.ChangeEventFilter();
            // state 1: line in service
            if ( monitoredLine.getState() ==  1) {
                this.observer.addOpenedLineWithCallFilterEnable(this.monitoredLine);
                provider.jtapiDebugTrace(this.provider + "{Line:"
                        + this.monitoredLine + "} enableEvents Added Line"
                        + " into Vector size = "
                        + this.observer.getLineCallFilterEnabledSize());
            }
        } catch (CCNException ex) {
            provider.jtapiImplDebugTrace("Caught exception from ICCNLine.ChangeEventFilter: " + ex);
        }
    }

    /**
     * Turns this observer's call filter off. As in enableEvents, the flag is cleared before
     * ChangeEventFilter so the line reads the new value.
     */
    final void disableEvents() {
        enabled = false;
        try {
            monitoredLine.ChangeEventFilter();
        } catch (CCNException ex) {
            provider.jtapiImplDebugTrace("Caught exception from ICCNLine.ChangeEventFilter: " + ex);
        }
        // The line is removed from the observer's set even when ChangeEventFilter threw, so the
        // set never keeps a line whose observer is disabled.
        observer.removeOpenedLineWithCallFilterEnable(monitoredLine);
        if (provider.ctiDebugTraceEnabled())
            provider.jtapiDebugTrace(this.provider + "{Line:"
                    + this.monitoredLine + "} disableEvents Removed"
                    + " Line into Vector size = "
                    + this.observer.getLineCallFilterEnabledSize());
    }

    /**
     * Each flag below simply reflects `enabled`. The line reads these flags when ChangeEventFilter
     * runs, so toggling `enabled` switches all of these events together.
     */
    public final boolean getGlobalCallIDChangedEnabled() {
        return enabled;
    }
    public final boolean getDTMFEnabled() {
        return enabled;
    }
    public final boolean getCallStateChangedEnabled(){
        return enabled;
    }
    public final boolean getCallPartyInfoChangedEnabled(){
        return enabled;
    }
    public final boolean getExistingCallEventEnabled(){
        return enabled;
    }
    public final boolean getNewCallEventEnabled(){
        return enabled;
   }
    public final boolean getTransferStartedEventEnabled(){
        return enabled;
    }
    public final boolean getTransferEndedEventEnabled(){
        return enabled;
    }    
    public final boolean getTransferFailedEventEnabled(){
        return enabled;
    }
    public final boolean getConferenceStartedEventEnabled(){
        return enabled;
    }
    public final boolean getConferenceEndedEventEnabled(){
        return enabled;
    }
    public final boolean getConferenceFailedEventEnabled(){
        return enabled;
    }
    public final boolean getBargeStartedEventEnabled(){
        return enabled;
    }
    public final boolean getBargeEndedEventEnabled(){
        return enabled;
    }
    public final boolean getCBargeStartedEventEnabled(){
        return enabled;
    }
    public final boolean getCBargeEndedEnabled(){
        return enabled;
    }
    public final boolean getCallSelectChangedEventEnabled() {
    	return enabled;
    }
    public final boolean getPrivacyChangedEventEnabled(){
        return enabled;
    }
    /**
     * Unlike its siblings, this flag is an int: 1 when enabled, 0 otherwise.
     */
    public final int getToneChangedEnabled() {
        if (enabled == true) { return 1; }
        return 0;
    }
    /**
     * Security status updates need both this observer to be enabled and the provider's JTAPI
     * property to be set. If either is false, the event stays off.
     */
    public final boolean getCallSecurityStatusUpdateEnabled() {
        return enabled && provider.getJTAPIProperties().getCallSecurityStatusChangedEv();
    }
    /**
     * Forward status and hunt call status are always on, independent of `enabled`, so they still
     * reach this object when the call filter is off.
     */
    public final boolean getLineForwardAllStatusEnabled() {
        return true;
    }
    /**
     * Line info, ring and existing-call-completed events are always off. Their handlers only trace
     * or do nothing.
     */
    public final boolean getLineInfoChangedEnabled() {
        return false;
    }
    public final boolean getRingEnabled() {
        return false;
    }   
    public final boolean getExistingCallCompletedEnabled() {
        return false;
    }
    public final boolean getHoldReversionEnabled() {
        return enabled;
    }    
/**
 * Get Supplementary Service Events Enable
 *
 */
    public final boolean getIntercomInfoChangedEnabled () {
        // The intercom, park and monitoring-terminated flags come from the observer, not from
        // `enabled`, so enableEvents and disableEvents do not change them.
        return observer.getIntercomInfoChangedEnabled ();
    }
    public final boolean getIntercomInfoRestorationFailedEnabled () {
        return observer.getIntercomInfoRestorationFailedEnabled();
    }
    public final boolean getCallRecordingStartedEventEnabled () {
        return enabled;
    }    
    public final boolean getCallRecordingEndedEventEnabled () {
        return enabled;
    }
    public final boolean getCallMonitoringStartedEventEnabled () {
        return enabled;
    }    
    public final boolean getCallMonitoringEndedEventEnabled () {
        return enabled;
    }
    public final boolean getCallAttributeInfoEventEnabled () {
        return enabled;
    }
    public final boolean getCallPresentEventEnabled () {
        return enabled;
    }
    public final boolean getCallFeatureCancelledEventEnabled () {
        return enabled;
    }    
    public final boolean getParkStatusEventEnabled () {
        return observer.getParkStatusEventEnabled();
    }    
    public final boolean getMonitoringTerminatedEventEnabled () {
        return observer.getMonitoringTerminatedEventEnabled();
    }
    public final boolean getCallOrphanStatusEventEnabled () {
        return enabled;
    }
    public final boolean getLineHuntCallStatusEventEnabled () {
        return true;
    }        
    public final boolean getCallMonitorUpdatedEventEnabled () {
        return enabled;
    }

    /**
     * Whether CallSendMediaToBIB events are delivered to this observer.
     */
    public final boolean getCallSendMediaToBIBEventsEnabled() {
        return enabled;
    }

    
    /**
     * Whether announcement events are delivered to this observer.
     */
    public final boolean getAnnouncementEventsEnabled() {
        return enabled;
    }
    
     /**

    * This method will notify an observer of announcement event
    *
    * @param call iccncall of the device
    * @param announcementID the announcement ID.
    *
    */
    public final void CallAnnouncementStartedEvent(ICCNCall call, String announcementID) {
        if (provider.ctiDebugTraceEnabled()) {
                // Announcement traces carry no line, only the call.
                provider.ctiDebugTrace("(" + providerId + "){" + call + "} CallAnnouncementStartedEvent"
                                            + " [announcementID = " + announcementID + "]");
        }
        observer.callAnnouncementStartedEvent(call, announcementID);
    }

    /**
     * This method will notify an observer of announcement event
     *
     * @param call iccncall of the device
     * @param successful boolean indicating status of the Announcement ended.
     * @param errorCode integer indicating error code
     *
     */
    public final void CallAnnouncementEndedEvent(ICCNCall call,  boolean successful, int errorCode) {
         if (provider.ctiDebugTraceEnabled()) {
                provider.ctiDebugTrace("(" + providerId + "){" + call + "} CallAnnouncementEndedEvent"
                                            + " [success=" + successful + ", errorCode=" + errorCode + "]");
         }
         observer.callAnnouncementEndedEvent(call, successful, errorCode);
     }

     /**
      * This method will notify an observer of announcement event
      *
      * @param call iccncall of the device
      * @param errorCode integer indicating error code
      *
      */
    public final void CallAnnouncementErrorEvent(ICCNCall call, int errorCode) {
        if (provider.ctiDebugTraceEnabled()) {
                provider.ctiDebugTrace("(" + providerId + "){" + call + "} CallAnnouncementErrorEvent"
                                            + " [errorCode=" + errorCode + "]");
        }
        observer.callAnnouncementErrorEvent(call, errorCode);
    }

    /**
     * Whether call recording failed events are delivered to this observer.
     */

     public final boolean getCallRecordingFailedEventEnabled () {
         return enabled;
    }

    public final void CallRecordingFailedEvent(ICCNCall call, int cause){

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:"
      				+ this.monitoredLine + "|" + call + "} CallRecordingFailedEvent"
      				+ " [cause=" + cause + "]");

            // The cause is forwarded unchanged.
            observer.callRecordingFailedEvent(call, cause);

    }
}
