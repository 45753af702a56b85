/*
 * Listens to CTI line events for a park DN line on behalf of a ProviderImpl and passes call
 * activity on that line to the provider as park information. CallStateChanged, ExistingCall and
 * CallClosed each build an int call ID from the call's leg ID and CallManager ID through UniqueID.
 * They send that ID, with party numbers and partitions, to provider.ProviderCallParked; CallClosed
 * sends only the line name and the ID. The remaining callbacks at most write a debug trace, and
 * only when the provider has CTI debug tracing on. The get...Enabled methods answer the
 * interface's enable queries: four return the shared enabled flag, two return true, one returns 0
 * and the rest return false.
 */
package com.cisco.jtapi;

import com.cisco.cti.client.CCNCallAttributeInfo;
import com.cisco.cti.client.CCNCallForwardInformation;
import com.cisco.cti.client.CCNCallID;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNParticipantInfo;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.CTITrace;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.client.ICCNLineInfo;

/**
 * Keeps a back reference to its provider and reports park activity to it; all trace output goes
 * through the provider's trace methods, and each trace is built only after ctiDebugTraceEnabled()
 * returns true, so string building costs nothing with tracing off.
 */
public final class ParkDnObserverImpl implements ICCNLineEvents {
    ProviderImpl provider;
    /**
     * Starts false and is not changed inside this class; it decides what the call state, party
     * info, existing call and new call getters return, so those four report false until something
     * outside this class sets it.
     */
    boolean enabled = false;
    /**
     * Set to null by the constructor and not assigned elsewhere in this class; traces that print
     * it show whatever it holds when the event arrives, which is null unless it is set from
     * outside.
     */
    ICCNLine parkDnLine;
    /**
     * Copy of the provider's ID, read once in the constructor and used as the bracketed prefix of
     * most trace lines.
     */
    String providerId;

    /**
     * Needs a non-null provider, because getProviderID is called on it at once; the ID is read
     * only here, so a later change to the provider's ID does not show in this observer's traces.
     */
    ParkDnObserverImpl(ProviderImpl providerImpl) {
	this.provider = providerImpl;
	this.parkDnLine = null;
	providerId = providerImpl.getProviderID();
    }

    /**
     * This overload has no line argument, so the trace names the parkDnLine field and adds the
     * reason; the overload below names the line carried by the event and leaves the reason out.
     * Both only trace.
     */
    public void LineOutOfService(int reason) {
	if (provider.ctiDebugTraceEnabled()) {
	    provider.ctiDebugTrace(provider + "{Line:" + parkDnLine
			           + "} LineOutOfServiceEvent; reason="
			           + reason);
	}
    }
    public void LineOutOfService(ICCNLine line, int reason) {
	if (provider.ctiDebugTraceEnabled()) {
	    provider.ctiDebugTrace(provider + "{Line:" + line
			           + "} LineOutOfServiceEvent");
	}
    }
    /**
     * Like the other overloads without a line, this one labels the trace with parkDnLine; the
     * one-argument form below uses the event's line.
     */
    public void LineInService() {
	if (provider.ctiDebugTraceEnabled()) {
	    provider.ctiDebugTrace(provider + "{Line:" + parkDnLine
			           + "} LineInServiceEvent");
	}
    }
    /**
     * The new auto-accept status is neither stored nor traced, only the line is printed.
     */
    public void AutoAcceptStatusChanged(ICCNLine line,
					int autoAcceptStatus) {
	if (provider.ctiDebugTraceEnabled()) {
	    provider.ctiDebugTrace(provider + "{Line:" + line
			           + "} AutoAcceptStatusChanged");
	}
    }
    public void LineInService(ICCNLine line) {
	if (provider.ctiDebugTraceEnabled()) {
	    provider.ctiDebugTrace(provider + "{Line:" + line
			           + "} LineInServiceEvent");
	}
    }
    /**
     * Traces the close with parkDnLine and the reason; nothing is released or reset here, and the
     * overload below traces without the reason.
     */
    public void LineClosed(int reason) {
	if (provider.ctiDebugTraceEnabled()) {
	    provider.ctiDebugTrace(provider + "{Line:" + parkDnLine
			           + "} LineClosedEv; reason="
			           + reason);
	}
    }
    public void LineClosed(ICCNLine line, int reason) {
	if (provider.ctiDebugTraceEnabled()) {
	    provider.ctiDebugTrace(provider + "{Line:" + line
			           + "} LineClosedEv");
	}
    }
    /**
     * Empty; getLineInfoChangedEnabled returns false.
     */
    public void LineInfoChanged(ICCNLineInfo line) {
    }
    /**
     * Empty; getToneChangedEnabled returns 0.
     */
    public void ToneChanged(ICCNCall call, int tone, int featureID,
			    int codeRequired, int toneDirection) {
    }
    /**
     * Reports each call state change to the provider, whether or not tracing is on. It passes the
     * last redirected party as the first party and the last redirecting party's partition as its
     * partition; ExistingCall differs only in those two, using the original party and original
     * called partition. info, call.getCallID() and the last-redirecting, calling and called
     * DN-info objects must be non-null, since they are read on every call.
     */
    public void CallStateChanged(ICCNCall call, ICCNCallInfo info,
				 int state, int cause, String fwdDestination,
				 String mediaDeviceName, int mediaResourceId,
				 int callSecurityStatus )	{
	// ExistingCall and CallClosed build the ID in exactly the same way, so all three give the
	// provider the same value for a given call leg and CallManager pair.
	int callID = (new UniqueID(call.getCallID().callLegID, call.getCallID().callManagerID)).intValue();
		// The trace also reads the forward destination DN info's partition, so with tracing on
		// that object must be non-null as well.
		if (provider.ctiDebugTraceEnabled()) {
		    provider.ctiDebugTrace("("
					   + providerId
					   + "){Line:"
					   + parkDnLine
					   + "|" + call
					   + "} CallStateChanged [ state="
					   + CTITrace.callState(state)
					   + " cause="
					   + CTITrace.callStateCause(cause)
					   + " destType="
					   + CTITrace.destinationType(call.getDestinationType())
					   + " destCM="
					   + call.getDestinationCallManagerID()
					   + " fwdDestination=" + fwdDestination
					   + " fwdDestinationPartition=" + info.getfwdDestinationPartyDnInfo().getPartition()
					   + " callSecurityStatus= " + callSecurityStatus + " CallID="
					   + callID 
					   + CTITrace.decodeCallInfo(info)
					   + " ]");
		}
		// Values go in this order: first party, calling, called, state, reason from info, call ID,
		// then the first party's partition, the calling partition and the called partition. The
		// state is passed through unchanged with no filtering here, so every state change reaches
		// the provider.
		provider.ProviderCallParked(info.getLastRedirectedParty(), 
			info.getCallingParty(),
			info.getCalledParty(), 
			state, info.getReason(), 
			callID, 
			info.getlastRedirectingPartyDnInfo().getPartition(),
			info.getCallingPartyDnInfo().getPartition(),
			info.getCalledPartyDnInfo().getPartition());
	}

	/**
	 * Only traced: nothing is passed to the provider here, even though getNewCallEventEnabled
	 * follows the enabled flag. userData, ani and newCallReason are not used, not even in the
	 * trace.
	 */
	public void NewCall(ICCNCall call, ICCNCallInfo info, int state,
			byte[] userData, int auxData, int destinationCallManagerID,
			int destinationType, String ani,
			int newCallReason) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "|"
					+ call
					+ "} NewCall [ state="
					+ CTITrace.callState(state)
					+ " auxData="
					+ auxData
					+ " destCM="
					+ destinationCallManagerID
					+ " destType="
					+ CTITrace
							.destinationType(destinationType)
					+ CTITrace.decodeCallInfo(info)
					+ " ]");
		}
      // New calls are only traced, not handled.
      
    }

    /**
     * Reports a call already present on the line, with the same value order as CallStateChanged
     * but taking the original party and the original called party's partition for the first party.
     * The state comes from this event's parameter and the reason from info. Cause, conference
     * parties and security status appear only in the trace; flags, ani and the address and
     * monitoring parameters are not used.
     */
    public void ExistingCall(ICCNCall call, ICCNCallInfo info,
			 int state, byte[] userData, int auxData,
			 int destinationCallManagerID,
			 int destinationType,
			 int cause, CCNParticipantInfo[] confParties,
			 String ani,  int flags,
			 boolean bAudioConferenceActive, boolean bMonitored,
			 boolean bRecorded, String originalCallingAddress,
			 String originalCalledAddress, boolean bSilentMonitored,
			 int callSecurityStatus, String lastRedirectReason
			 ) {

		// Same UniqueID derivation as CallStateChanged and CallClosed, so a call reported here and
		// later updated or closed carries one ID.
		int logicalCallID = (new UniqueID(call.getCallID().callLegID, call.getCallID().callManagerID)).intValue();

		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "|"
					+ call
					+ "} ExistingCall [ state="
					+ CTITrace.callState(state)
					+ " auxData="
					+ auxData
					+ " destCM="
					+ destinationCallManagerID
					+ " destType="
					+ CTITrace
							.destinationType(destinationType)
					+ " cause="
					+ cause
					+ " confParties="
					+ CTITrace.participantInfoToString(confParties)
					+ " callSecurityStatus= "
					+ callSecurityStatus 
					+ " CallID="
					+ logicalCallID
					+ CTITrace.decodeCallInfo(info)
					+ " ]");
		}

		// Runs whether or not tracing is on, so info and its original-called, calling and called
		// DN-info objects must be non-null.
		provider.ProviderCallParked(info.getOriginalParty(),
                info.getCallingParty(),
                info.getCalledParty(),
                state, info.getReason(), 
                logicalCallID,
                info.getOriginalCalledPartyDnInfo().getPartition(),
                info.getCallingPartyDnInfo().getPartition(),
                info.getCalledPartyDnInfo().getPartition());

		
	}
	
	/**
	 * Only traced; getCallSecurityStatusUpdateEnabled returns false.
	 */
	public void CallSecurityStatusUpdateEvent(ICCNCall call, int callSecurityStatus) {
		if (provider.ctiDebugTraceEnabled()) {
			 provider.ctiDebugTrace("(" + providerId + "){Line:"
						+ parkDnLine + "|" + call
						+ "} CallSecurityStatusUpdateEvent [callSecurityStatus= " + callSecurityStatus
						+ " ]");
		}	
	}

    /**
     * Reports the end of a call at the park DN with the derived call ID and the line name as
     * called party. The CCNCallID, global call ID and close reason given to this method are not
     * used; the ID is rebuilt from call.getCallID() so it matches the earlier reports.
     */
    public void CallClosed(ICCNCall call, CCNCallID callID, CCNGlobalCallID globalCallID, int callCloseReason) {
		// The first trace has no call ID; the second, after the ID is derived, adds the ID and the
		// line name, so with tracing on two lines appear for each close.
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "|"
					+ call
					+ "} CallClosed []");
             
		}

        // call.getCallID() must still be readable when the close arrives, since the ID is built
        // from it rather than from the callID parameter.
        int logicalCallID = (new UniqueID(call.getCallID().callLegID, call.getCallID().callManagerID)).intValue();
		 if (provider.ctiDebugTraceEnabled()) {
				provider.ctiDebugTrace("("
						+ providerId
						+ "){Line:"
						+ parkDnLine
						+ "|"
						+ call
						+ "} CallClosed [ CallID="
						+ logicalCallID 
						+ " Park DN=" + call.getLineName()
						+ " ]");
			}			
		// Unlike the other two reports, state and reason are the literals 1 and 99 rather than
		// values from the event, and the first party, calling party and all three partitions are
		// null; only the called slot carries data, the line name.
		provider.ProviderCallParked(null, null, 
				call.getLineName(),
				1, 99, 
				logicalCallID, null, null, null);
		
  	}

	/**
	 * Only traced; getDTMFEnabled returns false.
	 */
	public void DTMF(ICCNCall call, int digit) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "|"
					+ call
					+ "} DTMF [digit=" + digit
					+ "]");
		}
	}

	/**
	 * Only traced; getRingEnabled returns false.
	 */
	public void Ring(ICCNCall call) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "|"
					+ call
					+ "} Ring");
		}
	}

	/**
	 * With tracing on, old and newID must be non-null because their callID fields are read;
	 * getGlobalCallIDChangedEnabled returns false.
	 */
	public void GlobalCallIDChanged(ICCNCall call, ICCNCallInfo info,
			CCNGlobalCallID old, CCNGlobalCallID newID) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "|"
					+ call
					+ "} GlobalCallIDChanged [ old="
					+ old.callID
					+ " new="
					+ newID.callID
					+ CTITrace.decodeCallInfo(info)
					+ " ]");
		}
	}

	/**
	 * The completion reason is printed in hexadecimal, the completion ID in decimal; nothing else
	 * happens.
	 */
	public void PlayDTMFComplete(ICCNCall call, int completionID,
			int completionReason) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "|"
					+ call
					+ "} PlayDTMFComplete [ completionID=" + completionID
					+ " result=" + Integer.toHexString(completionReason)
					+ " ]");
		}
	}

	/**
	 * Only traced, even though getCallPartyInfoChangedEnabled follows the enabled flag; party
	 * changes are not passed on to the provider.
	 */
	public void CallPartyInfoChanged(ICCNCall call, ICCNCallInfo info, 
						boolean bCallingParty, 	boolean bCalledParty, 
						int farEndType) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "|"
					+ call
					+ "} CallPartyInfoChanged [callingPartyChanged= "
					+ bCallingParty
					+ "calledPartyChanged= "
					+ bCalledParty
					+ "farEndPointType="
					+ farEndType 
					+ CTITrace.decodeCallInfo(info)
					+ " ]");
		}				  
	}

    /**
     * Only traced; the privacy and restriction flags, unicode names, numbering-plan values and
     * last-redirecting fields are not used, and getPrivacyChangedEventEnabled returns false.
     */
    public void CallPrivacyChangedEvent(ICCNCall call,
                                        String calling,
                                        String callingName,
                                        String called,
                                        String calledName,
                                        String lastRedirectingParty,
                                        String lastRedirectingName,
                                        int numCalls,
                                        boolean callingIsPrivate,
                                        boolean calledIsPrivate,
                                        boolean bCallingNameRestricted,
                                        boolean bCalledNameRestricted,
                                        String unicodeCallingName,
                                        String unicodeCalledName,
                                        int confTypeOfNumb, 
                                        int confNumPlanInfo,              
                                        String callingPartyPartition,
                                        String calledPartyPartition,
                                        String globalizedCallingParty) {

    		if (provider.ctiDebugTraceEnabled()) {
    			provider.ctiDebugTrace("("
    					+ providerId
    					+ "){Line:"
    					+ parkDnLine
    					+ "|"
    					+ call
    					+ "} CallPrivacyChangedEvent [calling= " 
    					+ calling 
    					+ "callingPartyName= " 
    					+ callingName 
    					+ "callingPartyPartition=" 
    					+ callingPartyPartition
    					+ "called= " 
    					+ called 
    					+ "calledPartyName= " 
    					+ calledName
    					+ "calledPartyPartition=" 
    					+ calledPartyPartition
    					+ "reason=" 
    					+ numCalls 
    					+ "globalizedCallingParty="
    					+ globalizedCallingParty
                        + " ]");
            }
    }

    /**
     * Traces the same fields as CallPrivacyChangedEvent plus the select status read from the call
     * itself; getCallSelectChangedEventEnabled returns false.
     */
    public void CallSelectChangedEvent(ICCNCall call,
                                        String calling,
                                        String callingName,
                                        String called,
                                        String calledName,
                                        String lastRedirectingParty,
                                        String lastRedirectingName,
                                        int numCalls,
                                        boolean callingIsPrivate,
                                        boolean calledIsPrivate,
                                        boolean bCallingNameRestricted,
                                        boolean bCalledNameRestricted,
                                        String unicodeCallingName,
                                        String unicodeCalledName,
                                        int confTypeOfNumb, 
                                        int confNumPlanInfo,          
                                        String callingPartyPartition,
                                        String calledPartyPartition,
                                        String globalizedCallingParty) {

        	if (provider.ctiDebugTraceEnabled()) {
        		provider.ctiDebugTrace("("
        				+ providerId
        				+ "){Line:"
        				+ parkDnLine
        				+ "|"
        				+ call
        				+ "} CallSelectChangedEvent [calling= " 
        				+ calling 
        				+ "callingPartyName= " 
        				+ callingName 
        				+ "calling Partition= " 
        				+ callingPartyPartition
        				+ "called= " 
        				+ called 
        				+ "calledPartyName= " 
        				+ calledName 
        				+ "calledPartition= " 
        				+ calledPartyPartition 
        				+ "reason=" 
        				+ numCalls  
        				+ "CallSelectStatus="
        				+ call.getCallSelectStatus()
        				+ "globalizedCallingParty="
        			    + globalizedCallingParty
                        + " ]");
                }
    }

	/**
	 * Only traced. confMgrInfo and primaryCallInfo are checked for null before their numbers are
	 * read, but gcid is read directly, so with tracing on gcid must be non-null; participantList
	 * is formatted by CTITrace.participantInfoToString.
	 */
	public void ConferenceStateChanged(ICCNCall call, int state, 
			 CCNGlobalCallID gcid, int modifyReason, 
			 CCNParticipantInfo confMgrInfo, 
			 CCNParticipantInfo[] participantList, 
			 CCNParticipantInfo primaryCallInfo, 
			 int confState, ICCNCall[] connectedPrimaryCall,
			 CCNParticipantInfo callInError,
			 String confControllerName,
			 String deviceName,
			 String callingdn,
			 boolean partitionsCleared, String instanceInfo) {

		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "|"
					+ call
					+ "} ConferenceStateChanged [ id="
					+ state
					+ " new="
					+ gcid.callID
					+ " modifyStatus=" + modifyReason
					+ " changedParty=" + (confMgrInfo != null ? confMgrInfo.number : null)
					+ " confParties=" + CTITrace.participantInfoToString(participantList)
					+ " controller=" + (primaryCallInfo != null ? primaryCallInfo.number : null)
					+ " reason=" + confState
					+ " ]");
		}
		
	}
	/**
	 * Overload without a line, so the trace names parkDnLine; the forward array is formatted by
	 * CTITrace.callForwardInfoToString. Both overloads only trace.
	 */
	public void LineCallForwardChanged(CCNCallForwardInformation[] info) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "} LineCallForwardChanged [ forwardArray= " 
					+ CTITrace.callForwardInfoToString(info) 
					+ "]");
		}
		
	}
	/**
	 * Same trace as the overload above, but names the line carried by the event.
	 */
	public void LineCallForwardChanged(ICCNLine line,
					   CCNCallForwardInformation[] info
					   ) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ line
					+ "} LineCallForwardChanged [ forwardArray= " 
					+ CTITrace.callForwardInfoToString(info) 
					+ "]");
		}
		
	}
	/**
	 * Only traced, labelled with parkDnLine rather than the line argument; the onHook flag,
	 * transferee partition, initiator ID and both CCNCallIDs are not used.
	 */
	public void LineTransferStartedEvent(ICCNLine line, int transEvtID,
					     String initiatorNumber,
					     String initiatorName,
					     CCNGlobalCallID gcid1,
					     CCNGlobalCallID gcid2,
					     int callType1, int callType2,
					     boolean onHook, 
					     String transfereePartition,
					     int initiatorID, 
					     String initiatorPartition,
					     String initiatorDevice,
					     String transfereeName,
					     String transfereeNumber,
					     CCNCallID callID1, CCNCallID callID2) {

		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("	+ providerId + "){Line:" + parkDnLine
					+ "} LineTransferStartedEvent [ transactionID= "
					+ transEvtID
					+ " ControllerNumber= "
					+ initiatorNumber 
					+ " ControllerName= "
					+ initiatorName 
					+ " ControllerPartition= "
					+ initiatorPartition 
					+ " SurvivingGCID= "
					+ gcid1
					+ " OtherCallGCID= "
					+ gcid2
					+ " SurvivingCallType= "
					+ callType1
					+ " OtherCallType= "
					+ callType2
					+ " controllerDeviceName= "
    				+ initiatorDevice
					+ transfereeName
					+ ":"
					+ transfereeNumber        	
					+ "]");
		}
	}
	/**
	 * Only traced; the remote-in-use flag and the calls array are not used.
	 */
	public void LineTransferEndedEvent(ICCNLine line,
					   int transactionID,
					   boolean bSuccess,
					   boolean bRemoteInUse,
					   ICCNCall[] calls) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "} LineTransferEndedEvent [ transactionID= "
					+ transactionID
					+ " success= "
					+ bSuccess 
					+ "]");
		}
	}
	/**
	 * Writes a header trace with the count of original calls, then one more trace line per
	 * original call, so origcalls must be non-null with tracing on; an empty array gives a count
	 * of 0 and no extra lines.
	 */
	public void LineConferenceStartedEvent(ICCNLine line, int confEvtID,
					       String initiatorNumber,
					       String initiatorName,
					       CCNGlobalCallID gcid,
					       CCNGlobalCallID[] origcalls,
					       boolean onHook,
					       String initiatorDevice,
					       int numConf, 
					       String initiatorPartition,
					       String transfereeName, 
					       String tranferreePartition,
					       int confPartyID,
					       int[] conferencedCallTypes,
					       String transfereeDesc,
					       int appID,
					       CCNPartyDnInfo confController,
					       String controllerDevice,
					       String sRequestorDeviceName,
					       String sChatRoomId,
					       String sPublicKeyLabel,
					       String sGeneralKeyLabel,
					       String sInterceptingDevice) { 
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "} LineConferenceStartedEvent [ transactionID= "
					+ confEvtID
					+ " ControllerNumber= "
					+ initiatorNumber 
					+ " ControllerName= "
					+ initiatorName
					+ " ControllerPartition= "
					+ initiatorPartition 
					+ " SurvivingGCID= "
					+ gcid 
					+ " Number of OtherCallGCIDs= "
					+ origcalls.length 
					+ "controllerDeviceName= "
    				+ controllerDevice
    				+ "requestorDeviceName= "
    				+ sRequestorDeviceName
    				+ "]");
			// Each original call's GCID is printed through its string form on a line of its own,
			// after the header.
			for (int i = 0; i < origcalls.length; i++) {
			    provider.ctiDebugTrace(" OtherCallGCID[" + i + "]= "
							   + origcalls[i]);
			}
		}
	} 
	/**
	 * Only traced; the calls array, controller, device, number and name parameters are not used.
	 */
	public void LineConferenceEndedEvent(ICCNLine line, int confEvtID,
					     boolean bSuccess,
					     boolean bRemoteInUse,
					     ICCNCall[] calls, String confController, 
					     String initiatorDevice,
					     String initiatorNumber,  
					     String initiatorName) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("	+ providerId + "){Line:" + parkDnLine
					+ "} LineConferenceEndedEvent [ transactionID= "
					+ confEvtID + " success= " + bSuccess + "]");
		}
	}
	/**
	 * Only traced; getBargeStartedEventEnabled returns false, and the device and initiator ID are
	 * not used.
	 */
	public void LineBargeStartedEvent(ICCNLine line, int bargeEvtID,
					  String initiatorName,
					  String initiatorNumber,
					  CCNGlobalCallID gcid1,
					  CCNGlobalCallID gcid2,
					  boolean onHook,
					  String initiatorDevice,
					  int initiatorID,
					  String initiatorPartition) {   

		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "} LineBargeStartedEvent [ transactionID= "
					+ bargeEvtID
					+ "ControllerNumber= "
					+ initiatorNumber 
					+ "ControllerName= "
					+ initiatorName 
					+ "ControllerPartition= "
					+ initiatorPartition	
					+ " transactionID= " 
					+ bargeEvtID
					+ " SurvivingGCID= "
					+ gcid1
					+ " OtherCallGCID= "
					+ gcid2
					+ "bRemoteInUse= "
					+ onHook
					+ "]");
		}
	}
	/**
	 * Only traced; getBargeEndedEventEnabled returns false.
	 */
	public void LineBargeEndedEvent(ICCNLine line, int bargeEvtID,
					boolean bSuccess, boolean bRemoteInUse) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "} LineBargeEndedEvent [ transactionID= "
					+ bargeEvtID
					+ " bRemoteInUse= "
					+ bRemoteInUse 
					+ " success= "
					+ bSuccess 
					+ "]");
		}
	} 
        /**
         * Only traced; the alert tone, initiator ID, device, barge reason, target, plan info and
         * participant DN info are not used.
         */
        public void LineCBargeStartedEvent(ICCNLine line, int cbargeEvtID,
					  String initiatorName,
					  String initiatorNumber,
					  CCNGlobalCallID gcid1,
					  CCNGlobalCallID gcid2,
					  boolean onHook,
					  String bargeAlertTone,
					  int initiatorID, String initiatorPartition, 
					  String initiatorDevice, String bargeReason, 
					  String bargeTarget,
					  int confPlanInfo,
						 CCNPartyDnInfo paritpantInfo) {   

		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "} LineCBargeStartedEvent [ TransactionID= "
					+ cbargeEvtID
					+ " ControllerNumber= "
					+ initiatorNumber 
					+ " ControllerName= "
					+ initiatorName 
					+ " ControllerPartition="
					+ initiatorPartition
					+ " transactionID= " 
					+ cbargeEvtID
					+ " SurvivingGCID= "
					+ gcid1
					+ " OtherCallGCID= "
					+ gcid2
					+ "bRemoteInUse= "
					+ onHook
					+ "]");
		}
     }
	    /**
	     * Only traced; getCBargeEndedEnabled returns false.
	     */
	    public void LineCBargeEndedEvent(ICCNLine line, int cbargeEvtID,
					boolean bSuccess, boolean bRemoteInUse) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("("
					+ providerId
					+ "){Line:"
					+ parkDnLine
					+ "} LineCBargeEndedEvent [ transactionID= "
					+ cbargeEvtID
					+ " bRemoteInUse= "
					+ bRemoteInUse     
					+ " success= "
					+ bSuccess  
					+ "]");
		}
    }	
	/**
	 * Empty; getExistingCallCompletedEnabled returns false.
	 */
	public void ExistingCallCompletedEvent(ICCNLine line) { }
	
    
	/**
	 * getHoldReversionEnabled returns true, yet this handler only traces the event and tells the
	 * provider nothing.
	 */
	public void CallHoldReversionEvent(ICCNCall call) {
	    if (provider.ctiDebugTraceEnabled()) {
		provider.ctiDebugTrace("(" + providerId + "){Line:"
				       + parkDnLine + "|" + call
				       + "} CallHoldReversionEvent []");
	    }
	}

	/**
	 * This and the next few recording, monitoring, attribute and present handlers trace without
	 * braces or a separator between the line and the event tag, and none of them reads its call or
	 * other arguments.
	 */
	public void CallRecordingStartedEvent(ICCNCall call) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + ")"
                                   + parkDnLine + "RecordingStEv");
		}       
	}

	public void CallRecordingEndedEvent(ICCNCall call, int reason,
			int CallRecording) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + ")"
                                   + parkDnLine + "RecordingEndEv");
		}       
	}

	public void CallMonitoringStartedEvent(ICCNCall call, int reason,int monitorType) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + ")"
                                   + parkDnLine + "MonitoringStEv");
		}       
	}

	public void CallMonitoringEndedEvent(ICCNCall call, int ctiReason, int initiatorDevice, int returnCode, int monitorType) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + ")"
                                   + parkDnLine + "MonitoringEndedEv");
		}       
	}

	public void CallAttributeInfoEvent(ICCNCall call,
			CCNCallAttributeInfo pCallAttInfo) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + ")"
                                   + parkDnLine + "AttributeInfoEvent");
		}       
	}

	public void CallPresentEvent(ICCNCall call) {
	    if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + ")"
                                   + parkDnLine + "CallPresentEvent ");
		}       
	}

	/**
	 * Reads the intercom target number and both labels from the event's line, so line must be
	 * non-null with tracing on; getIntercomInfoChangedEnabled returns false.
	 */
	public void LineIntercomInfoChangedEv(ICCNLine line) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Line:"
                                   + line
								   + "} LineIntercomInfoChangedEv [ IntercomTargetInfo: DN="
								   + line.getIntercomTargetNumber()
								   + " AsciiLabel="
								   + line.getIntercomTargetAsciiLabel()
								   + " UnicodeLabel="
								   + line.getIntercomTargetUnicodeLabel()
								   + "]");
		}       
	}

	/**
	 * Same trace as LineIntercomInfoChangedEv with the reason added;
	 * getIntercomInfoRestorationFailedEnabled returns false.
	 */
	public void LineIntercomInfoRestorationFailedEv(ICCNLine line, int reason) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Line:"
                                   + line
								   + "} LineIntercomInfoRestorationFailedEv [ IntercomTargetInfo: DN="
								   + line.getIntercomTargetNumber()
								   + " AsciiLabel="
								   + line.getIntercomTargetAsciiLabel()
								   + " UnicodeLabel="
								   + line.getIntercomTargetUnicodeLabel()
								   + " reason="
								   + reason
								   + "]");
		}       
	}

	/**
	 * Only traced, printing the new recording configuration value as given.
	 */
	public void LineRecordingConfigChanged(ICCNLine line, int recConfig) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + ")" + "Line:" 
								   + line + "RecordConfigChangedto "
								   + recConfig);
		}       
	}

	/**
	 * Only traced, printing each pickup group as group/partition, old then new.
	 */
	public void LinePickupGroupChanged(ICCNLine line, String oldGroup,
			String oldGroupPartition, String newGroup,
			String newGroupPartition) { 
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + ")" + "Line:"
					+ line + " Pickup Group Info changed from "
					+ oldGroup + "/" + oldGroupPartition + " to "
					+ newGroup + "/" + newGroupPartition);
		}       
	}
	
	/**
	 * Only traced, printing the consult call beside the call.
	 */
	public void CallFeatureCancelledEvent(ICCNCall call, ICCNCall consultCall) {
	    if (provider.ctiDebugTraceEnabled()) {
		provider.ctiDebugTrace("(" + providerId + "){Line:"
				       + parkDnLine + "|" + call
				       + "} CallFeatureCancelledEvent [ consultCall ="
				       + consultCall
				       + " ]");
	    }
	}
	
	/**
	 * Only traced, with the park state decoded by CTITrace.parkState; getParkStatusEventEnabled
	 * returns false, and the provider hears of parks only through the three call handlers in this
	 * class.
	 */
	public void LineParkStatusEvent(ICCNLine line, CCNGlobalCallID gcidOfCallAtPark, String parkInitiatorDevice, 
									int parkState, String parkDnPartition, String parkDn, 
									String parkedPartyPartition, String parkedPartyDn, boolean isParkReversion) {
	    if (provider.ctiDebugTraceEnabled()) {
		provider.ctiDebugTrace("(" + providerId + "){Line:"
				       + line + "} LineParkStatusEvent [ GCID of call:"
				       + gcidOfCallAtPark 
				       + " Transaction ID: "
				       + parkInitiatorDevice
				       + " Park Status: "
				       + CTITrace.parkState(parkState)
				       + " ParkDN:partition :"
				       + parkDnPartition + ":"
				       + parkDn
				       + " parkedParty:partition :"
				       + parkedPartyPartition + ":"
				       + parkedPartyDn
				       + " isExisting :"
				       + isParkReversion
				       + "]");
	    }	
	}

	/**
	 * Only traced; getMonitoringTerminatedEventEnabled returns false.
	 */
	public void LineMonitorTerminatedEvent(ICCNLine line, int transactionID,
			int cause, String monitorTargetNumber,
			String monitorTargetPartition, int monitorTargetIPAddress,
			String initiatorDevice) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Line:"
					+ line + "} LineMonitorTerminatedEvent [ Transaction ID : "
					+ transactionID + " Cause : " + cause + " Monitor Target DN : "
					+ monitorTargetNumber + " Monitor Target Partition : "
					+ monitorTargetPartition + " Monitor Taget CID : "
					+ monitorTargetIPAddress + " Initiator Device : "
					+ initiatorDevice + " ]");
		}
	}
	
	/**
	 * Only traced, printing the associated info string as given.
	 */
	public void LineAssociatedInfoChanged(ICCNLine line, String associatedInfo) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Line:"
					+ line + "} LineAssociatedInfoChanged " + associatedInfo);
		}
	}
	
	/**
	 * Uses a {Call:...} prefix instead of the line, with a tab before the status value.
	 */
	public void CallOrphanStatusEvent(ICCNCall call, int status) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Call:"
					+ call + "} CallOrphanStatusEvent status=\t" + status);
		}
	}
	
	/**
	 * Only traced; getCallSendMediaToBIBEventsEnabled returns false for this pair.
	 */
	public void CallSendMediaToBIBStartedEvent(ICCNCall call) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Call:"
					+ call + "} CallSendMediaToBIBStartedEvent");
		}
	}
	public void CallSendMediaToBIBEndedEvent(ICCNCall call, int reason) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Call:"
					+ call + "} CallSendMediaToBIBEndedEvent result=" + reason);
		}
	}
	
	/**
	 * Only traced; getCallMonitorUpdatedEventEnabled returns false.
	 */
	public void CallMonitorUpdatedEvent(ICCNCall call, int mType, int tDir) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Call:"
					+ call + "} CallMonitorUpdatedEvent [ mType : " + mType + " tDir : " + tDir + " ]");
		}
	}
	
    /**
     * The get...Enabled methods from here on return constants, except the four that return the
     * enabled flag.
     */
    public boolean getGlobalCallIDChangedEnabled() {
        return false;
    } 
    public boolean getDTMFEnabled() {
	return false;
    }
    /**
     * This and the next three getters return enabled, so the call state, party info, existing call
     * and new call groups always switch together.
     */
    public boolean getCallStateChangedEnabled() {
	return enabled;
    }
    public boolean getCallPartyInfoChangedEnabled() {
	return enabled;
    }
    public boolean getExistingCallEventEnabled() {
	return enabled;
    }
    public boolean getNewCallEventEnabled() {
	return enabled;
    }
    /**
     * One of only two getters that return true; the other is getHoldReversionEnabled.
     */
    public boolean getLineForwardAllStatusEnabled() {
	return true;
    }
    public boolean getLineInfoChangedEnabled() {
	return false;
    }
    /**
     * Returns an int rather than a boolean; the value here is 0.
     */
    public int getToneChangedEnabled() {
	return 0;
    }
    public boolean getRingEnabled() {
	return false;
    }
    public boolean getTransferStartedEventEnabled() {
	return false;
    }
    public boolean getTransferEndedEventEnabled() {
	return false;
    }
    public boolean getTransferFailedEventEnabled() {
	return false;
    }
    public boolean getConferenceStartedEventEnabled() {
	return false;
    }
    public boolean getConferenceEndedEventEnabled() {
	return false;
    }
    public boolean getConferenceFailedEventEnabled() {
	return false;
    }
    public boolean getBargeStartedEventEnabled() {
	return false;
    }
    public boolean getBargeEndedEventEnabled() {
	return false;
    }
    public boolean getCBargeStartedEventEnabled() {
	return false;
    }
    public boolean getCBargeEndedEnabled() {
	return false;
    }
    public boolean getCallSelectChangedEventEnabled() {
	return false;
    }
    public boolean getPrivacyChangedEventEnabled() {
	return false;
    }
    public boolean getExistingCallCompletedEnabled() {
	return false;
    }
    /**
     * The second getter that returns true, alongside getLineForwardAllStatusEnabled.
     */
    public boolean getHoldReversionEnabled() {
	return true;
    }
	public boolean getIntercomInfoChangedEnabled() {
		return false;
	}
	public boolean getIntercomInfoRestorationFailedEnabled() {
		return false;
	}
	public boolean getCallRecordingStartedEventEnabled() {
		return false;
	}
	public boolean getCallRecordingEndedEventEnabled() {
		return false;
	}
	public boolean getCallMonitoringStartedEventEnabled() {
		return false;
	}
	public boolean getCallMonitoringEndedEventEnabled() {
		return false;
	}
	public boolean getCallAttributeInfoEventEnabled() {
		return false;
	}
	public boolean getCallSecurityStatusUpdateEnabled() {
		return false;
	}
	public boolean getCallPresentEventEnabled() {
		return false;
	}
	public boolean getParkStatusEventEnabled() {	
		return false;
	}
	public boolean getCallFeatureCancelledEventEnabled() {
		return false;
	}
	public boolean getMonitoringTerminatedEventEnabled() {
		return false;
	}
	public boolean getCallOrphanStatusEventEnabled() {
		return false;
	}
	public boolean getLineHuntCallStatusEventEnabled() {
		return false;
	}
	public boolean getCallMonitorUpdatedEventEnabled() {
		return false;
	}
	public boolean getCallSendMediaToBIBEventsEnabled() {
		return false;
	}
	/**
	 * Returns false, while the three announcement handlers below still trace when called.
	 */
	public boolean getAnnouncementEventsEnabled() {
		return false;
	}
      /**
       * The announcement handlers only trace; the device name, restored flag, reason and error
       * code are not printed.
       */
      public void CallAnnouncementStartedEvent( ICCNCall call, String deviceName)
      { 
    	  if (provider.ctiDebugTraceEnabled()) {
				provider.ctiDebugTrace("(" + providerId + "){Call:"
                +call + "} CallAnnouncementStartedEvent" );
    	  }
      }
      
	public void CallAnnouncementEndedEvent(ICCNCall call, boolean restored,
			int reason) {
		if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Call:"
					+ call + "} CallAnnouncementEndedEvent");
		}
    }
    
      public void CallAnnouncementErrorEvent( ICCNCall call,
                                             int errorCode) 	
      {
    	  if (provider.ctiDebugTraceEnabled()) {
			provider.ctiDebugTrace("(" + providerId + "){Call:"
                +call + "} CallAnnouncementErrorEvent" );
    	  }
      }
	
	/**
	 * Returns false; CallRecordingFailedEvent below still traces if called.
	 */
	public boolean getCallRecordingFailedEventEnabled() {
		return false;
	}

	/**
	 * Uses a Line:...|Call:... prefix, unlike the other call-level traces, which print the call
	 * after the line without a tag.
	 */
	public void CallRecordingFailedEvent(ICCNCall call, int cti_cause) {
		if (provider.ctiDebugTraceEnabled()) {
			 provider.ctiDebugTrace("("
						+ providerId
						+ "){Line:"
						+ parkDnLine
						+ "|Call:"
						+ call
						+ "} CallRecordingFailedEvent [cause="
						+ cti_cause
						+ "]");
		}
	}

}
