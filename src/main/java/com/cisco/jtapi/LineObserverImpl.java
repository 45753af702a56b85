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
     * @param x The ProviderImpl object corresponding to the Line.
     * @param y The AddressCallObserverImpl for which this LineObserverImpl is created for.
     * @param z The ICCNLine for which this LineObserverImpl is created.
     * @param f If true, this LineObserverImpl is enabled.
     * @exception LineOpenFailedException If the ICCNLine's Open fails.
     *
     */
    LineObserverImpl(ProviderImpl x, AddressCallObserver y, ICCNLine z, boolean f)
            throws LineOpenFailedException {

        provider = x;
        observer = y;
        monitoredLine = z;
        enabled = f;
        // providerId is cached once here and used as the prefix in most trace lines.
        providerId = x.getProviderID();
        // Any exception from Open, checked or not, is wrapped in a LineOpenFailedException and
        // passed to the provider's exception handler. Whether construction then fails depends on
        // that handler. It is not thrown directly from here.
        try {
            z.Open(this);
        }
        catch (Exception ex) {
            x.getExHandler().traceAndThrow(this,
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
    public final void LineOutOfService(ICCNLine x, int y) {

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
        // The raw cause y is translated by outOfServiceCause before it reaches the observer. Codes
        // with no mapping become the same value as code 0.
        observer.lineOutOfService(monitoredLine, outOfServiceCause(y));
    }

    /** Receives  LineInService message. */
    public final void LineInService(ICCNLine x) {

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
     * @param l the line
     * @param autoAcceptStatus the new auto accept status of the line.
     *
     */
    public final void AutoAcceptStatusChanged(ICCNLine l, int autoAcceptStatus) { 

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace(this.provider + "{Line:" + l + "} AutoAcceptStatusChanged");
        observer.AutoAcceptStatusChanged(l, autoAcceptStatus);
    }

    /** Receives LineClosed messages, Calls AddressCallObserver's lineClosed member
     *  function after converting the int message to the corresponding cause value.
     */
    public final void LineClosed(ICCNLine x, int y) {

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace(this.provider + "{Line:" 
      				+ this.monitoredLine + "} LineClosedEv");
        observer.removeOpenedLineWithCallFilterEnable(monitoredLine);
        // y is translated by lineClosedReason, so the observer receives the mapped cause and never
        // the raw code.
        observer.lineClosed(monitoredLine, lineClosedReason(y));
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
    public final void LineInfoChanged(ICCNLineInfo x) { }

    /** Receives ToneChanged message. Calls AddressCallObserver's toneChanged.
     */
       public final void ToneChanged(ICCNCall x, int y, 
								int callInstanceId, int codeRequired, int dir) {
        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
    				+ this.monitoredLine + "|" + x + "} ToneChanged" 
    				+ " [ tone=" + CTITrace.tone(y) + " cause=" 
    				+ CTITrace.featureID(callInstanceId) + " destType=" 
    				+ CTITrace.whichCodeRequired(codeRequired) + " dir=" + dir + "]");
        observer.toneChanged(x, y, callInstanceId, codeRequired);
    }

    /** Receives CallStateChanged message.Calls AddressCallObserver,callstatechanged
     *  member function to process the same.
     */
    public final void CallStateChanged(ICCNCall x, ICCNCallInfo callInfo, int lineInstanceID,
            int callCtiState,
            String forwardDestination,
            String callingPartyName,
            int destinationLineInstanceID,
            int securityStatus) {

        if ( provider.ctiDebugTraceEnabled() ) {
            // The trace calls into x and callInfo, including
            // callInfo.getfwdDestinationPartyDnInfo(). It runs only when CTI debug tracing is on,
            // so those calls are made only in that case.
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + x + "} CallStateChanged (V2)" 
      				+ " [state=" + CTITrace.callState(lineInstanceID) + " cause=" 
      				+ CTITrace.callStateCause(callCtiState) + " destType=" 
      				+ CTITrace.destinationType(x.getDestinationType()) + " destCM=" 
      				+ x.getDestinationCallManagerID() + " fwdDest=" + forwardDestination + ":" 
      				+ callInfo.getfwdDestinationPartyDnInfo().getPartition() + " SecStat=" + securityStatus
      				+ CTITrace.decodeCallInfo(callInfo) + "]");
        }

        // Only some of the event's arguments are forwarded. callingPartyName and
        // destinationLineInstanceID appear in neither the trace nor the observer call.
        observer.callStateChanged(x, callInfo, lineInstanceID, callCtiState, forwardDestination,securityStatus);
    }

    /** Receives NewCall message. Calls AddressCallObserver,NewCall
     *  member function to process the same.
     */
    public final void NewCall(ICCNCall x, ICCNCallInfo y,
            int lineInstanceID,
            byte[] sizeData,
            int auxData,
            int destinationCallManagerID,
            int destinationType,
			String recordingRequesters,
			int recordingStatus) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + x + "} NewCall" 
      				+ " [state=" + CTITrace.callState(lineInstanceID) + " auxData=" + auxData
      				+ " destCM=" + destinationCallManagerID + " destType=" + CTITrace.destinationType(destinationType)
      				+ CTITrace.decodeCallInfo(y)
      				+ " pCall=" + x.getParentCall()
      				+ " CallType=" + x.getCtiCallType()
      				+ "]");
        }
        // auxData, recordingRequesters and recordingStatus are not passed to the observer. auxData
        // is only traced.
        observer.newCall(x, y, lineInstanceID, sizeData,destinationCallManagerID, destinationType);
    }

    public final void ExistingCall(ICCNCall x, ICCNCallInfo y,
            int lineInstanceID,
            byte[] sizeData,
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
      				+ this.monitoredLine + "|" + x + "} ExistingCall" 
      				+ " [state=" + CTITrace.callState(lineInstanceID) + " auxData=" + auxData
      				+ " destCM=" + destinationCallManagerID + " destType=" + CTITrace.destinationType(destinationType)
      				+ " cause=" + cause + " confParties=" + CTITrace.participantInfoToString(confParties)
      				+ " localConferenceBridgeId=" + localConferenceBridgeId
      				+ " localConferenceBridgeName=" + localConferenceBridgeName
      				+ " localConferenceBridgePartition=" + localConferenceBridgePartition
      				+ " bAdvanceAdhocConference=" + bAdvanceAdhocConference
      				+ " CallType=" + x.getCtiCallType()
      				+ " CallSecurityStatus=" + securityStatus
      				+ CTITrace.decodeCallInfo(y) + "]");
        }
        // Of the trailing arguments, only confFlag and the bridge, security and partition values
        // are forwarded. The unused* arguments and auxData are dropped.
        observer.existingCall(x, y, lineInstanceID, sizeData,destinationCallManagerID, destinationType, cause,
        		confParties, confFlag,localConferenceBridgeId, localConferenceBridgeName, bAdvanceAdhocConference,
        	    securityStatus, localConferenceBridgePartition);
    }
 
    public final void CallSecurityStatusUpdateEvent(ICCNCall x, int securityStatus) {
                
        if ( provider.ctiDebugTraceEnabled() ){
           provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + x + "}"+ " CallSecurityStatusUpdateEvent"
      				+ " [CallSecurityStatus=" + securityStatus +"]");  
        }
        observer.callSecurityStatusUpdateEvent(x,securityStatus);
    }
    
    /**
     * Receives the CallClosed message. Calls AddressCallObserver,CallClosed
     * member function to process the same.
     *
     * @param x the ICCNCall.
     * @param xx the call ID.
     * @param yy the global call ID.
     * @param y the close reason.
     *
     */
    public final void CallClosed(ICCNCall x, CCNCallID xx, CCNGlobalCallID yy, int y) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + x + "} CallClosed" 
      				+ " [reason=" + y + "]");
        }
        // Only the call and the close reason are forwarded. The call ID and global call ID are
        // discarded.
        observer.callClosed(x, y);
    }

     public final void DTMF(ICCNCall x, int y) { // Y is the digit

         if ( provider.ctiDebugTraceEnabled() ){
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + x + "} DTMF" 
      				+ " [digit=" + y + "]");
         }
         observer.dtmfEvent(x, y);
     }

    /**
     * Only a trace is written, with no observer call. getRingEnabled returns false, so this
     * normally does not arrive.
     */
    public final void Ring(ICCNCall x) { 

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + x + "} Ring");
    }

    /**
     * The trace reads xx.callID and yy.callID, so both IDs are assumed non-null when tracing is
     * on.
     */
    public final void GlobalCallIDChanged(ICCNCall x, ICCNCallInfo callInfo, CCNGlobalCallID xx, CCNGlobalCallID yy) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + x + "} GCIDChanged" 
      				+ " [old= " + xx.callID + " new=" + yy.callID
      				+ CTITrace.decodeCallInfo(callInfo) + "]");
        } 
        observer.globalCallIDChanged(x, callInfo, xx, yy);
    }

    /**
     * This method is notified when the Play DTMF sequence has been
     * completed or when it had failed for any known reason.
     *
     * @param x ICCNCall object corresponding to the DTMF Playout.
     * @param transactionID the identifier for the particular transaction
     * @param playOutResult the Result (result code) of the DTMF PlayOut
     *                      transaction
     */
    public final void PlayDTMFComplete(ICCNCall x, int transactionID, int playOutResult){
        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
    				+ this.monitoredLine + "|" + x + "} PlayDTMFComplete" 
    				+ " [completionID=" + transactionID + " result="
    				+ Integer.toHexString(playOutResult) + "]");
        observer.playDTMFComplete(x, transactionID, playOutResult);
    }

    public final void CallPartyInfoChanged(ICCNCall call, ICCNCallInfo x,
            boolean callingPartyChange,
            boolean calledPartyChange,
            int farEndType) {

        if ( provider.ctiDebugTraceEnabled() ){
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + call + "} CallPartyInfoChanged" 
      				+ " [cgC=" + callingPartyChange + " cdC=" + calledPartyChange 
      				+ " farEndType=" + farEndType + CTITrace.decodeCallInfo(x) + " CallType="
      				+ call.getCtiCallType() + "]");
        }

        observer.callPartyInfoChanged(call, x, callingPartyChange, calledPartyChange, farEndType);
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

    public final void ConferenceStateChanged(ICCNCall x,
            int lineInstanceID,
            CCNGlobalCallID xx,
            int yy,
            CCNParticipantInfo changedParty,
            CCNParticipantInfo[] confParties,
            CCNParticipantInfo zz,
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
            String tempString = new String("");
            if (iCCNCallConnections != null) {
                for (int i = 0; i < iCCNCallConnections.length; i++) {
                    tempString = tempString + " " + iCCNCallConnections[i];
                }
            }
            provider.ctiDebugTrace("(" + providerId + "){Line:"
                                    + this.monitoredLine + "|" + x + "} ConferenceStateChanged"
                                    + " [id=" + lineInstanceID + " new=" + xx.callID
                                    + " Status=" + yy
                                    + " changed=" + (changedParty !=null ? changedParty.number : null)
                                    + " Parties=" + CTITrace.participantInfoToString(confParties)
                                    + " controller=" + (zz !=null ? zz.number : null)
                                    + " reason=" + confType
                                    + " RIU=" + x.isRemoteInUse()
                                    + " Priv=" + x.isPrivacyOn()
                                    + " Idle=" + tempString
                                    + " req=" + (requestedParty != null ? requestedParty.number : null)
                                    + " reqDName=" + deviceName
                                    + " BdgeId=" + confBridgeId
                                    + " BdgeN=" + confBridgeName
                                    + " BdgePart=" + confBridgePartition
                                    + " AdvanConf=" + bAdvanceAdhocConference
                                    + "]");
        }
        // All arguments pass through unchanged, including any null arrays or parties.
        observer.conferenceStateChanged(x, lineInstanceID, xx, yy, changedParty, confParties, zz, confType, iCCNCallConnections,
                                        requestedParty, deviceName, confBridgeId, confBridgeName, bAdvanceAdhocConference, confBridgePartition);
    }

    public final void LineCallForwardChanged(ICCNLine x, CCNCallForwardInformation[] callFwdInfo) {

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
     * @param x the line
     * @param xx ID of the transfer
     * @param y the controller's number
     * @param mask DialedNumber of the transferring device
     * @param survivingGCID GlobalCallID of the surviving class
     * @param otherCallGCID GlobalCallID of the other call
     * @param survivingInstanceId the instance ID of the surviving call
     * @param otherCallInstanceId instance ID of the other call
     * @param bRemoteInUse RemoteInUse flag that indicates whether
     *        RIU is set to "true" or "false"
     * @param ctrllerDisplayName the name of the controller
     * @param locale the locale of the controller
     */
	public final void LineTransferStartedEvent(ICCNLine x,
	                                              int xx,
	                                              String y,
	                                              String mask,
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
            + " [ID=" + xx + " Ctrller=" + y + ":" + controllerPartitionURI 
            + " CtrllerN=" + mask +" Surv=" + survivingGCID 
            + " OtherGCID=" + otherCallGCID + " SurvType=" + survivingInstanceId
            + " OtherType=" + otherCallInstanceId + " RIU=" + bRemoteInUse
            + " UCtrlName=" + ctrllerDisplayName + " UCCtrlN=" + ctrllerDisplayName
            + " locale=" + locale + " cntrlDev=" + transferDevice
            + " huntDn=" + huntDn + ":" + huntPartitionURI
            + " fCtrlCi=" + survivingCallId + " oCtrlCi=" + otherCallId + "]");

        // ctrllerDisplayName and locale are traced but not passed to the observer.
        observer.transferStartedEvent(x, xx, y, mask, survivingGCID,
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
     * @param x the line
     * @param xx ID of the transfer
     * @param bSuccessful success flag
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to
     *                          "true" or "false"
     * @param iccnCallArray the list of primary,secondary state objects
     */
	 public final void LineTransferEndedEvent(ICCNLine x,
	                                             int xx,
	                                             boolean bSuccessful,
	                                             boolean bRemoteInUse,
	                                             ICCNCall[] iccnCallArray) {
        if ( provider.ctiDebugTraceEnabled() ) {
	 		// Idle calls are joined only for the trace. A null array yields an empty string, and
	 		// the array itself is still passed on unchanged.
	 		String callString = new String("");
			if ( iccnCallArray != null ) {
			    for ( int i=0; i<iccnCallArray.length; i++ )
				    callString += " " + iccnCallArray[i];						
			}
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      		+ this.monitoredLine + "} LineTransferEndedEvent"
            + " [ID=" + xx + " success=" + bSuccessful + " RIU=" 
            + bRemoteInUse + " IdleCalls=" + callString + "]");
        }

        // iccnCallArray is forwarded as received, and may be null.
        observer.transferEndedEvent(x, xx, bSuccessful, bRemoteInUse, iccnCallArray);
    }

    /**
     * This method will notify the Observer of a conference transaction by the
     * user of a CTIPortIF represented by this Provider. A full set of optional
     * debug parameters may be provided to ease the debugging of any services using
     * this API. Mandatory debug parameters are the global call IDs of the two
     * calls (surviving and other) before the call is conf thru the API
     *
     * @param x the line
     * @param xx the ID of the confer
     * @param y the controller's number
     * @param mask DialedNumber of the confing device
     * @param survivingGCID GlobalCallID of the surviving class
     * @param otherGlobalCallIDArray GlobalCallIDs of the other calls
     * @param survivingCallInstanceId the instance ID of the surviving call
     * @param otherCallInstanceIdArray instance IDs of the other calls
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     * @param ctrllerDisplayName the name of the controller
     * @param locale the locale of the controller
     */
    public final void LineConferenceStartedEvent(ICCNLine x,
            int xx,
            String y,
            String mask,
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
      				+ " [ID=" + xx + " Ctrl=" + y + ":" + controllerPartitionURI
      				+ " CtrlN=" + mask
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
        observer.conferenceStartedEvent(x,
                                        xx,
                                        y,
                                        mask,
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
     * @param x the line
     * @param xx the conference ID
     * @param bSuccessful success flag
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set
     *             to "true" or "false"
     * @param iccnCalls the idle calls
     *
     */
    public final void LineConferenceEndedEvent(ICCNLine x,
            int xx,
            boolean bSuccessful,
            boolean bRemoteInUse,
            ICCNCall[] iccnCalls, 
            String huntDn,
            String huntGrpPartitionURI,	
            String ctrllerPartyNumber,
            String ctrllerPartyDnPartionURI	){
        if ( provider.ctiDebugTraceEnabled() ) {
	 		// Idle calls are joined only for the trace. A null array yields an empty string.
	 		String callString = new String("");
			if ( iccnCalls != null ) {
			    for ( int i=0; i<iccnCalls.length; i++ )
			        callString += " " + iccnCalls[i];
			}

            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "} LineConferenceEndedEvent"
      				+ " [ID=" + xx + " success=" + bSuccessful
      				+ " RIU=" + bRemoteInUse
      				+ " IdleCalls=" + callString
      				+ " huntDn=" + huntDn + ":" + huntGrpPartitionURI
      				+ " reqHunt=" + ctrllerPartyNumber + ":" + ctrllerPartyDnPartionURI
      				+ "]");
        }
        observer.conferenceEndedEvent(x, xx, bSuccessful, bRemoteInUse, iccnCalls, huntDn, huntGrpPartitionURI,
                                                ctrllerPartyNumber, ctrllerPartyDnPartionURI);
    }

    /**
     * This method will notify the Observer of a barge transaction by the
     * user of a CTIPortIF represented by this Provider. A full set of optional
     * debug parameters may be provided to ease the debugging of any services using
     * this API. Mandatory debug parameters are the global call IDs of the two
     * calls (surviving and other) before the call is barge thru the API
     *
     * @param x the line
     * @param xx the transaction ID
     * @param y the controller's name
     * @param mask the controller's number
     * @param survivingGCID GlobalCallID of the surviving class
     * @param otherCallGCID GlobalCallID of the other call
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     * @param ctrllerDisplayName the name of the controller
     * @param locale the locale of the controller
     */
    public final void LineBargeStartedEvent(ICCNLine x,
                                                int xx,
                                                String y,
                                                String mask,
                                                CCNGlobalCallID survivingGCID,
                                                CCNGlobalCallID otherCallGCID,
                                                boolean bRemoteInUse,
                                                String ctrllerDisplayName,
                                                int locale,
                                                String controllerPartitionURI) {

        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + this.providerId + "){Line:" 
      		+ this.monitoredLine + "} LineBargeStartedEvent [transactionID=" 
      		+ xx + " ControllerNumber="  + mask + " ControllerName=" + y 
            + " Controller Partition=" + controllerPartitionURI
      		+ " transactionID=" + xx
      		+ " SurvivingGCID=" + survivingGCID
      		+ " OtherCallGCID=" + otherCallGCID
      		+ " bRemoteInUse=" + bRemoteInUse
      		+ " UnicodeCtrlName=" + ctrllerDisplayName
      		+ " locale=" + locale + "]");
        }

        // ctrllerDisplayName and locale are traced only and are not passed on.
        observer.bargeStartedEvent(x, xx, y, mask, survivingGCID, otherCallGCID, bRemoteInUse, controllerPartitionURI);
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
     * @param x the line
     * @param xx the transaction ID
     * @param bSuccessful success flag
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     */
    public final void LineBargeEndedEvent(ICCNLine x,
            int xx,
            boolean bSuccessful,
            boolean bRemoteInUse) {
        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "} LineBargeEndedEvent ["
      				+ "transactionID=" + xx
      				+ " success=" + bSuccessful
      				+ " bRemoteInUse=" + bRemoteInUse + "]");

        observer.bargeEndedEvent(x, xx, bSuccessful, bRemoteInUse);
    }

    /**
     * This method will notify the Observer of a cbarge transaction by the
     * user of a CTIPortIF represented by this Provider. A full set of optional
     * debug parameters may be provided to ease the debugging of any services using
     * this API. Mandatory debug parameters are the global call IDs of the two
     * calls (surviving and other) before the call is cbarge thru the API
     *
     * @param x the line
     * @param xx the transaction ID
     * @param y the controller's name
     * @param mask the controller's number
     * @param survivingGCID GlobalCallID of the surviving class
     * @param otherCallGCID GlobalCallID of the other call
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     * @param ctrllerDisplayName the name of the controller
     * @param locale the locale of the controller
     */
	public final void LineCBargeStartedEvent(ICCNLine x,
	                                             int xx,
	                                             String y,
	                                             String mask,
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
        			+ xx + " ControllerNumber="  + mask + " ControllerName=" + y 
                    + " Controller Partition=" + controllerPartitionURI
        			+ " transactionID=" + xx 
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
        observer.cBargeStartedEvent(x, xx, y, mask, survivingGCID, otherCallGCID, bRemoteInUse, controllerPartitionURI,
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
     * @param x the line
     * @param xx the transaction ID
     * @param bSuccessful success flag
     * @param bRemoteInUse RemoteInUse flag that indicates whether RIU is set to "true" or "false"
     */
    public final void LineCBargeEndedEvent(ICCNLine x,
            int xx,
            boolean bSuccessful,
            boolean bRemoteInUse) {
        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "} LineCBargeEndedEvent [TransactionID=" 
      				+ xx + " success=" + bSuccessful
      				+ " bRemoteInUse=" + bRemoteInUse + "]");

        observer.cBargeEndedEvent(x, xx, bSuccessful, bRemoteInUse);
    }

    /**
     * An event delivered by the monitored device, upon completion of the
     * delivery of an "event burst" of "existing call" events.  The "existing call"
     * events are delivered when monitoring is initiated.
     */
     public final void ExistingCallCompletedEvent(ICCNLine x)  {

         if ( provider.ctiDebugTraceEnabled() )
             provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ x + "} ExistingCallCompletedEvent []");
    }


   /**
    * Sent when a call recording has been started on a call being monitored
    *
    * @param x The recording call
    */
    public final void CallRecordingStartedEvent(ICCNCall x) {

       if ( provider.ctiDebugTraceEnabled() )
           provider.ctiDebugTrace("(" + providerId + "){Line:" 
    				+ this.monitoredLine + "|" + x + "} CallRecordingStartedEvent []");

        observer.callRecordingStartedEvent(x);
    }

    public final void CallRecordingEndedEvent(ICCNCall x, int reason, int clearType) {

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + x + "} CallRecordingEndedEvent" 
      				+ " [cause=" + reason + " clearType=" + clearType + "]");

        observer.callRecordingEndedEvent(x, reason, clearType);
    }


    /**
     * Sent when a call is being monitored by a monitoring device and the status of the
     * monitoring changes
     *
     * @param x The call being monitored
     */
    public final void CallMonitoringStartedEvent(ICCNCall x, int  monitorMode, int toneDirection) {   

         if ( provider.ctiDebugTraceEnabled() )
              provider.ctiDebugTrace("(" + providerId + "){Line:" 
          				+ this.monitoredLine + "|" + x + "} CallMonitoringStartedEvent" 
          				+ " [monitorMode=" + monitorMode + " toneDir=" + toneDirection + "]");
    
          observer.callMonitoringStartedEvent(x, monitorMode, toneDirection);

    }

    public final void CallMonitoringEndedEvent(ICCNCall x, int  monitorMode, int reason, int clearType,  int toneDirection ) {   

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
        				+ this.monitoredLine + "|" + x + "} CallMonitoringEndedEvent" 
        				+ " [monitorMode=" + monitorMode 
        				+ " cause=" + reason + " clearType=" + clearType + " toneDir=" + toneDirection
        				+ "]");

        observer.callMonitoringEndedEvent(x, monitorMode, reason, clearType, toneDirection );
    }

	public final void CallAttributeInfoEvent(ICCNCall x, CCNCallAttributeInfo cinfo) {   
        
        if ( provider.ctiDebugTraceEnabled() ) {
        	// Recorder details are concatenated only when tracing is on. A null or empty recorder
        	// array adds nothing. cinfo itself is dereferenced without a check.
        	String tempString = "";
        	int count = 0;
        	if ( cinfo.multiForkingRecorderInfo  != null && cinfo.multiForkingRecorderInfo.length > 0 ) {
        		while ( count < cinfo.multiForkingRecorderInfo.length ) {
        			tempString = tempString + "[ Recorder Type: " + cinfo.multiForkingRecorderInfo[count].recorderType + 
        					     " Recorder Status: " + cinfo.multiForkingRecorderInfo[count].recorderStatus + 
        					     " Recorder URI: " + cinfo.multiForkingRecorderInfo[count].recorderURI + 
        					     " Recorder Error Msg: " + cinfo.multiForkingRecorderInfo[count].recorderErrorMsg + " ] ";
        			++count;
        		}
        	}

        	provider.ctiDebugTrace("(" + providerId + "){Line:" 
        					+ this.monitoredLine + "|" + x + "} CallAttributeInfoEvent" 
        					+ " [Type=" + cinfo.callAttributeType + " number=" + cinfo.number + ":" + cinfo.partition 
        					+ " devName=" + cinfo.deviceName + " callID=" + cinfo.callID
        					+ " existing=" + cinfo.existing + " toneDir=" + cinfo.toneDirection
        					+ " forkDevType=" + cinfo.forkingDeviceType + " forkDevName=" + cinfo.forkingDeviceName
        					+ " protoRefGUID=" + cinfo.protocolReferenceGUID + " forkCluster=" + cinfo.forkingClusterID 
        					+ " " + tempString + "]");
        }

    	observer.callAttributeInfoEvent(x, cinfo);
    }
	
	 public final void CallPresentEvent(ICCNCall x) {   
	        
 		if ( provider.ctiDebugTraceEnabled() ) {
 			provider.ctiDebugTrace("(" + providerId + "){Line:" 
      				+ this.monitoredLine + "|" + x + "} CallPresentEvent" 
      				+ " [callPresentable=" + x.getCallInfo().getCallPresentable() + "]");
 		}
 		observer.callPresentEvent(x);
    }

     public final void LineIntercomInfoChangedEv(ICCNLine x) {
         
         if (provider.ctiDebugTraceEnabled()) {
         // The trace reads the intercom target values from the line itself, not from event
         // arguments.
         provider.ctiDebugTrace("(" + providerId + "){Line:" 
     			+ x + "} LineIntercomInfoChangedEv" 
     			+ " [IntercomTargetInfo: DN=" + x.getIntercomTargetNumber()
     			+ " AsciiLabel=" + x.getIntercomTargetAsciiLabel() 
     			+ " UnicodeLabel=" + x.getIntercomTargetUnicodeLabel() + "]");
        }
         // The observer receives only the line and reads the new intercom values from it.
         observer.lineIntercomInfoChanged(x);
    }

     public final void LineIntercomInfoRestorationFailedEv(ICCNLine x, int y ) {
        
         if (provider.ctiDebugTraceEnabled()) {
         provider.ctiDebugTrace("(" + providerId + "){Line:" 
     			+ x + "} LineIntercomInfoRestorationFailedEv" 
     			+ " [IntercomTargetInfo: DN=" + x.getIntercomTargetNumber()
     			+ " AsciiLabel=" + x.getIntercomTargetAsciiLabel() 
     			+ " UnicodeLabel=" + x.getIntercomTargetUnicodeLabel()
     			+ " reason=" +y + "]");
       }
         // The failure reason y is forwarded unchanged.
         observer.lineIntercomInfoRestorationFailed( x ,y );
    }
    
    /**
     * Recording Config for a line has changed.
     *
     * @param x the line
     * @param y the new recordConfig
     *
     */
    public final void LineRecordingConfigChanged(ICCNLine x, int y) {
        if (provider.ctiDebugTraceEnabled()) {
        provider.ctiDebugTrace("(" + providerId + "){Line:" 
    			+ x + "} LineRecordingConfigChanged" 
    			+ " [recordConfig=" + CTITrace.recordConfig(y) + "]");
       }
        observer.lineRecordingConfigChanged(x, y);
    }

    /*
    *  PICKUPGROUP
    */

    /** This method will notify the Observer of a change in an CTI Line details.
     *
     * @param x the line
     * @param xx the old pickup group dn that this line monitor associates to
     * @param mask the old pickup group partition that this line monitor associates to
     * @param y the new pickup group dn that this line monitor associates to
     * @param ziff the new pickup group partition that this line monitor associates to
     *
     */
	public final void LinePickupGroupChanged(ICCNLine x, String xx, String mask, String y, String ziff) {

        if (provider.ctiDebugTraceEnabled()) {
             provider.ctiDebugTrace("(" + providerId + "){Line:" 
        			+ x + "} LinePickupGroupChanged" 
        			+ " [from " + xx + "/" + mask + " to " + y + "/" + ziff + "]");
        }
        // Old and new pickup group values are forwarded in the order received: old DN, old
        // partition, new DN, new partition.
        observer.linePickupGroupChanged(x, xx, mask, y, ziff);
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

    public final void CallFeatureCancelledEvent(ICCNCall x, ICCNCall xx) {
        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + x + "} CallFeatureCancelledEvent" 
      			+ " [consultCall=" + xx + "]");
        }     
        observer.CallFeatureCancelledEvent(x, xx);
    }        

    public final void CallOrphanStatusEvent(ICCNCall x, int xx) {
        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + x + "} CallOrphanStatusEvent" 
      			+ " [status=" + xx + "]");
       }
        observer.CallOrphanStatusEvent(x, xx);
    }        

    /** This method will notify the Observer of the start of a CallSendMediaToBIB event.
     *
     * @param x The ICCNCall
     *
     */
    public final void CallSendMediaToBIBStartedEvent(ICCNCall x) {
        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + x + "} CallSendMediaToBIBStartedEvent");
        }
        observer.CallSendMediaToBIBStartedEvent(x);
    }        

    /** This method will notify the Observer of the result of a CallSendMediaToBIB event.
     *
     * @param x The ICCNCall
     * @param xx the result
     *
     */
    public final void CallSendMediaToBIBEndedEvent(ICCNCall x, int xx) {
        if (provider.ctiDebugTraceEnabled()) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + x + "} CallSendMediaToBIBEndedEvent [result=" 
      			+ xx + "]");
        }
        observer.CallSendMediaToBIBEndedEvent(x, xx);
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
    
    public final void CallMonitorUpdatedEvent(ICCNCall x, int monitorType, int toneDirection) {
        if ( provider.ctiDebugTraceEnabled() ) {
            provider.ctiDebugTrace("(" + providerId + "){Line:" 
      			+ this.monitoredLine + "|" + x + "} CallMonitorEvent"
      			+ " [mType=" + monitorType + " tDir=" + toneDirection + "]");
        }
        observer.CallMonitorUpdatedEvent(x, monitorType, toneDirection);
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
    * @param x iccncall of the device
    * @param xx the announcement ID.
    *
    */
    public final void CallAnnouncementStartedEvent(ICCNCall x, String xx) {
        if (provider.ctiDebugTraceEnabled()) {
                // Announcement traces carry no line, only the call.
                provider.ctiDebugTrace("(" + providerId + "){" + x + "} CallAnnouncementStartedEvent"
                                            + " [announcementID = " + xx + "]");
        }
        observer.callAnnouncementStartedEvent(x, xx);
    }

    /**
     * This method will notify an observer of announcement event
     *
     * @param x iccncall of the device
     * @param xx boolean indicating status of the Announcement ended.
     * @param y integer indicating error code
     *
     */
    public final void CallAnnouncementEndedEvent(ICCNCall x,  boolean xx, int y) {
         if (provider.ctiDebugTraceEnabled()) {
                provider.ctiDebugTrace("(" + providerId + "){" + x + "} CallAnnouncementEndedEvent"
                                            + " [success=" + xx + ", errorCode=" + y + "]");
         }
         observer.callAnnouncementEndedEvent(x, xx, y);
     }

     /**
      * This method will notify an observer of announcement event
      *
      * @param x iccncall of the device
      * @param y integer indicating error code
      *
      */
    public final void CallAnnouncementErrorEvent(ICCNCall x, int y) {
        if (provider.ctiDebugTraceEnabled()) {
                provider.ctiDebugTrace("(" + providerId + "){" + x + "} CallAnnouncementErrorEvent"
                                            + " [errorCode=" + y + "]");
        }
        observer.callAnnouncementErrorEvent(x, y);
    }

    /**
     * Whether call recording failed events are delivered to this observer.
     */

     public final boolean getCallRecordingFailedEventEnabled () {
         return enabled;
    }

    public final void CallRecordingFailedEvent(ICCNCall x, int aa){

        if ( provider.ctiDebugTraceEnabled() )
            provider.ctiDebugTrace("(" + providerId + "){Line:"
      				+ this.monitoredLine + "|" + x + "} CallRecordingFailedEvent"
      				+ " [cause=" + aa + "]");

            // The cause is forwarded unchanged.
            observer.callRecordingFailedEvent(x, aa);

    }
}
