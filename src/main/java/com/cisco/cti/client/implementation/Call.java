/*
 * Represents one call leg on one line of a device, sitting between the client call API and the CTI
 * protocol layer. Client operations such as dialing, answering, holding, transferring,
 * conferencing, recording and sending media each build a protocol request. The request carries the
 * line's handle and this call's handle, goes out through the Provider, and the method then waits
 * for the matching response class, which is loaded by name on first use. In the other direction,
 * handleEvent applies each incoming call event to the cached fields and CallInfo, then passes it
 * through a notify helper to the line's ICCNLineEvents listener. Closing swaps the live handle for
 * the shared CLOSED_HANDLE sentinel, keeps the old handle for the closed notice, and removes the
 * call from its owner line. A state change cleared by a hunt list waits for attachHuntStatus to
 * supply the hunt status, or the status waits for the state change.
 */
package com.cisco.cti.client.implementation;

import com.cisco.cti.client.CCNCallAttributeInfo;
import com.cisco.cti.client.CCNCallID;
import com.cisco.cti.client.CCNConsultLine;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CCNMultiForkingRecorderInfo;
import com.cisco.cti.client.CCNParticipantInfo;
import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineEvents;
import com.cisco.cti.protocol.CallAcceptRequest;
import com.cisco.cti.protocol.CallAnnouncementEndedEvent;
import com.cisco.cti.protocol.CallAnnouncementErrorEvent;
import com.cisco.cti.protocol.CallAnnouncementStartedEvent;
import com.cisco.cti.protocol.CallAnswerRequest;
import com.cisco.cti.protocol.CallAttributeInfoEvent;
import com.cisco.cti.protocol.CallBlindConferenceRequest;
import com.cisco.cti.protocol.CallCloseRequest;
import com.cisco.cti.protocol.CallClosedEvent;
import com.cisco.cti.protocol.CallCompleteConferenceRequest;
import com.cisco.cti.protocol.CallCompleteTransferRequest;
import com.cisco.cti.protocol.CallConferenceDropPartyRequest;
import com.cisco.cti.protocol.CallConferenceStateChangedEvent;
import com.cisco.cti.protocol.CallDialRequest;
import com.cisco.cti.protocol.CallDirectTransferRequest;
import com.cisco.cti.protocol.CallDisconnectRequest;
import com.cisco.cti.protocol.CallEvent;
import com.cisco.cti.protocol.CallFeatureCancelledEvent;
import com.cisco.cti.protocol.CallGetInfoRequest;
import com.cisco.cti.protocol.CallGetInfoResponse;
import com.cisco.cti.protocol.CallHoldRequest;
import com.cisco.cti.protocol.CallHoldReversionEvent;
import com.cisco.cti.protocol.CallIntercomTalkbackRequest;
import com.cisco.cti.protocol.CallJoinRequest;
import com.cisco.cti.protocol.CallMonitorUpdatedEvent;
import com.cisco.cti.protocol.CallMonitoringEndedEvent;
import com.cisco.cti.protocol.CallMonitoringStartedEvent;
import com.cisco.cti.protocol.CallOrphanStatusEvent;
import com.cisco.cti.protocol.CallParkRequest;
import com.cisco.cti.protocol.CallParkResponse;
import com.cisco.cti.protocol.CallPartyInfoChangedEvent;
import com.cisco.cti.protocol.CallPlayDTMFCompleteEvent;
import com.cisco.cti.protocol.CallPlayDtmfRequest;
import com.cisco.cti.protocol.CallPlayToneRequest;
import com.cisco.cti.protocol.CallPresentEvent;
import com.cisco.cti.protocol.CallPrivacyChangedEvent;
import com.cisco.cti.protocol.CallRecordingEndedEvent;
import com.cisco.cti.protocol.CallRecordingFailedEvent;
import com.cisco.cti.protocol.CallRecordingStartRequest;
import com.cisco.cti.protocol.CallRecordingStartedEvent;
import com.cisco.cti.protocol.CallRedirectRequest;
import com.cisco.cti.protocol.CallRetrieveRequest;
import com.cisco.cti.protocol.CallSecurityStatusUpdateEvent;
import com.cisco.cti.protocol.CallSelectChangedEvent;
import com.cisco.cti.protocol.CallSendMediaToBIBEndedEvent;
import com.cisco.cti.protocol.CallSendMediaToBIBStartedEvent;
import com.cisco.cti.protocol.CallSetupConferenceRequest;
import com.cisco.cti.protocol.CallSetupConferenceResponse;
import com.cisco.cti.protocol.CallSetupTransferRequest;
import com.cisco.cti.protocol.CallSetupTransferResponse;
import com.cisco.cti.protocol.CallStartSendMediaToBIBRequest;
import com.cisco.cti.protocol.CallStateChangedEvent_V2;
import com.cisco.cti.protocol.CallStopAnnouncementRequest;
import com.cisco.cti.protocol.CallStopRecordingRequest;
import com.cisco.cti.protocol.CallStopSendMediaToBIBRequest;
import com.cisco.cti.protocol.ClientCallHandle;
import com.cisco.cti.protocol.DtmfEvent;
import com.cisco.cti.protocol.GlobalCallHandleChangedEvent;
import com.cisco.cti.protocol.LineCallMonitorUpdateRequest;
import com.cisco.cti.protocol.LineHuntCallStatusEvent;
import com.cisco.cti.protocol.MultiForkingRecorderInfo;
import com.cisco.cti.protocol.ParticipantInfo;
import com.cisco.cti.protocol.Request;
import com.cisco.cti.protocol.RingEvent;
import com.cisco.cti.protocol.ToneChangedEvent;
import com.cisco.cti.util.ThrowableHandler;

/**
 * Implementation of a call object.
 * 
 */
public final class Call
implements ICCNCall
{
    // Provider used to send requests and wait for responses
    private final Provider provider;
    
    // Pointer to the object that receives the line events.
    private final ICCNLineEvents lineEvents;
    /**
     * The constructor sets this to the same Line object as line, so markClosed reports the close
     * to that line.
     */
    private final CallOwner owner;                  // Owner of the call

    /**
     * Read from the device and line once at construction, so both names stay available after the
     * call has closed.
     */
    private final String deviceName;
    private final String lineName;

    // For closed calls, we replace the call handle with this
    // handle and keep the old one in previousHandle.
    static final CallHandle CLOSED_HANDLE = new CallHandle();

    /**
     * Assigned only in the constructor and in markClosed, so once it becomes CLOSED_HANDLE it
     * never returns to a live handle. Every request method reads this call's CallManager ID and
     * leg ID from this field.
     */
    private CallHandle callHandle;
    /**
     * Stays null until markClosed first runs. notifyClosed reads it to report the ID the call had
     * before closing.
     */
    private CallHandle previousHandle;              // For closed Calls, we keep the old handle
    /**
     * Replaced by GlobalCallHandleChangedEvent and by setGlobalCallID. Only the event path tells
     * listeners the old value.
     */
    private GlobalCallHandle globalCallHandle;

    private final Device device;
    private final Line   line;

    /**
     * origin and userData start from the constructor and are refreshed by getInfo. privacyOn and
     * remoteInUse are refreshed by getInfo and also overwritten by most event types in
     * handleEvent.
     */
    private int    origin;
    private byte[] userData;
    private int    state;
    /**
     * Each state-changed event copies destinationType and destinationCallManagerID from callInfo's
     * far-end fields. Party-info-changed events also set destinationType directly.
     */
    private int    destinationType = 0;
    private int    destinationCallManagerID;
    private boolean privacyOn;
    private boolean remoteInUse;
    /**
     * Fixed at construction; the only other use is getParentCall.
     */
    private final ICCNCall parentCall;
    private int     callSelectStatus = 0;

    /**
     * Null until setCallInfo or getInfo sets it. handleEvent reads or updates it for state,
     * global-ID, party-info, privacy, select and present events, so it must be set before any of
     * those arrive.
     */
    private CallInfo callInfo = null;

    /**
     * Disconnect and isPersistentCall compare this value with 32768 and 16384 to pick how the call
     * is torn down.
     */
    private int    ctiCallType = 0x0;

    // Set on recording started / attribute info events, cleared when recording ends.
    private boolean recording = false;
    /**
     * Set by a monitoring-started event or by monitoring attribute info, and cleared by
     * notifyMonitoringEnded. While it is set, an idle state change sends a monitoring-ended notice
     * before the state-change notice.
     */
    private boolean monitoringActive = false;
    private boolean sendingMediaToBIB = false;

    // Set on monitoringstarted/monitoringended events.
    private int					  monitorMode  = 1;						
    /**
     * Each holds the last attribute info of its kind from CallAttributeInfoEvent. Recording end or
     * failure clears recorderInfo and monitoring end clears initiatorInfo, but nothing in this
     * class clears targetInfo.
     */
    private CCNCallAttributeInfo  recorderInfo = null;
    private CCNCallAttributeInfo  targetInfo = null; 
    private CCNCallAttributeInfo  initiatorInfo = null;

    /**
     * Starts from the constructor and is overwritten by every state-changed and
     * security-status-update event.
     */
    private int callSecurityStatus = 1;
    
    /**
     * Both device names are replaced on every party-info-changed event.
     */
    private String currentCallingDeviceName = null;
    private String currentCalledDeviceName  = null;

    // Hunt Group Pilot Call Status
    private CallEvent pendingEvent = null;
    /**
     * handleEvent sets pendingEvent only when this field is null, and attachHuntStatus sets this
     * field only when pendingEvent is null. Each is cleared when consumed, so at most one of the
     * two holds a value at a time.
     */
    private LineHuntCallStatusEvent pendingHuntStatus = null;

    /**
     * monitorMode and toneDirection keep their starting values 1 and 3 until a monitoring event or
     * monitoring attribute info replaces them. The idle path in handleEvent passes both to
     * notifyMonitoringEnded.
     */
    private int toneDirection = 3;
    
    // Set while an announcement is playing on the call
    private boolean announcementActive = false; 
    
    /**
     * Set from party-info-changed events or through the public setters.
     */
    private String deviceUUID = null;
    private String peerUUID = null;
    

    /**
     * Produce a human readable string describing the call to assist in debugging
     */
    public final String toString()
    {
        // After close, callHandle is CLOSED_HANDLE, so CID shows the sentinel's leg ID rather than
        // the call's real one.
        return "Call:[GCID="+ globalCallHandle + ",CID=" + callHandle.callLegID + 
        (remoteInUse?" RIU":"") + (privacyOn?" PRV":"") + "]";
    }

    /**
     * Creates a call on the given line of the given device.
     */
    Call(Provider provider, Device device, Line line, CallHandle callHandle, GlobalCallHandle globalCallHandle,
    		int callState,int origin,byte[] userData, boolean remoteInUse,ICCNCall parentCall,
    		int destinationType, int callSelectStatus, int ctiCallType, 
    		int callSecurityStatus, String currentCallingDeviceName,
    		String currentCalledDeviceName)
    {
    	// lineEvents is read from the line only here, so every notify helper reports to the
    	// listener the line had when this call was created.
    	this.provider      = provider;
    	this.device = device;
        this.deviceName = device.getName();
        this.line   = line;
        this.lineName = line.getName();
        this.callHandle = callHandle;
        this.globalCallHandle = globalCallHandle;
        this.lineEvents = line.getLineEvents();
        // The owner is the line itself, so closing a call removes it from the line it was created
        // on.
        owner     = line;
        state     = callState;

        this.origin     = origin;
        this.userData   = userData;
        
        this.remoteInUse = remoteInUse;
        this.parentCall  = parentCall;
        
        this.destinationType = destinationType;
        this.callSelectStatus = callSelectStatus;
        this.ctiCallType = ctiCallType;
        this.callSecurityStatus = callSecurityStatus;
        
        this.currentCallingDeviceName = currentCallingDeviceName;
        this.currentCalledDeviceName  = currentCalledDeviceName;
    }

    /*
     * Ultra-terse convenience wrappers for provider functions.
     */
    private final int sendRequest(Request request) throws CCNException
    {
        // Returns an int that every caller passes straight to waitResponse as its requestID.
        return provider.sendRequest(request);
    }

    private final void post(Request request) throws CCNException
    {
        // Sends without waiting for a reply. Only Close uses this.
        provider.postRequest(request);
    }

    private final Object waitResponse(int requestID, Class expectedClass) throws CCNException
    {
        return provider.receiveResponse(requestID, expectedClass);
    }

    /**
     * Only Redirect uses this overload; it passes the provider's redirect timeout.
     */
    private final Object waitResponse(int requestID, Class expectedClass, 
    		long responseTimeoutMillis) throws CCNException
    {
        return provider.receiveResponse(requestID, expectedClass, responseTimeoutMillis);
    }
    
    
    /**
     * The same value drives the persistent and announcement branches in Disconnect.
     */
    public final int getCtiCallType() { return ctiCallType; }


    // -------------------------------------------------------------------
    // Expected response classes, loaded on first use
    // ---------------------------------------------------------------------
    static Class intercomTalkbackResponseClass;
    /**
     * Each of these fields stays null until its method first runs, then holds the Class that
     * classFor loaded by name. If two first calls overlap, both may load and assign the field;
     * this only repeats the lookup.
     */
    static Class dialResponseClass;
    static Class playToneResponseClass;
    static Class playDtmfResponseClass;
    static Class acceptResponseClass;
    static Class answerResponseClass;
    static Class stopAnnouncementResponseClass;
    static Class disconnectResponseClass;
    static Class conferenceDropPartyResponseClass;
    static Class getInfoResponseClass;
    static Class holdResponseClass;
    static Class retrieveResponseClass;
    static Class setupConferenceResponseClass;
    static Class completeConferenceResponseClass;
    static Class completeTransferResponseClass;
    static Class directTransferResponseClass;
    static Class joinResponseClass;
    static Class blindConferenceResponseClass;
    static Class redirectResponseClass;
    static Class parkResponseClass;
    static Class setupTransferResponseClass;
    static Class recordingStartResponseClass;
    static Class stopRecordingResponseClass;
    static Class startSendMediaToBibResponseClass;
    static Class stopSendMediaToBibResponseClass;
    static Class lineCallMonitorUpdateResponseClass;

    /**
     * Sends an intercom talkback request for this call.
     * 
     * @throws CCNException
     */
    public final void IntercomTalkBackRequest() throws CCNException
    {
        // Like the other request methods, this builds the request from a fresh sequence number,
        // the line's CallManager ID and line ID, and this call's CallManager ID and leg ID. It
        // then sends the request and waits for the named response class. The response object is
        // discarded, so success shows only as the absence of a CCNException.
        waitResponse(sendRequest(new CallIntercomTalkbackRequest(
        		provider.nextSequenceNumber(), line.getHandle().lineCallManagerID, 
                line.getHandle().lineID, callHandle.callCallManagerID, 
                callHandle.callLegID)),
                intercomTalkbackResponseClass == null ?
                        (intercomTalkbackResponseClass = classFor("com.cisco.cti.protocol.CallIntercomTalkbackResponse")) : intercomTalkbackResponseClass);
    }

    /**
     * Get call handle
     * 
     * @return the current call handle
     */
    final CallHandle getCallHandle() {
    	// Returns CLOSED_HANDLE once the call has been closed. Use previousHandle for the last
    	// live value.
    	return callHandle;
    }

    /**
     * 
     * @return Gets Call's line name 
     */
    public final String getLineName() {
    	return lineName;
    }

    /**
     * 
     * @return Gets Call's device name
     */
    public final String getDeviceName() {
    	return deviceName;
    }
    
    /**
     * Gets information about Initiator of Call Monitoring
     */
    public final CCNCallAttributeInfo getMonitorInitiatorInfo() { return initiatorInfo; }

    /**
     * Gets information about Target of Call Monitoring
     */
    public final CCNCallAttributeInfo getMonitorTargetInfo() {return targetInfo; }

    /**
     * Gets information about Recorder of Call Recording
     */
    public final CCNCallAttributeInfo getRecorderInfo() { return recorderInfo; } 
    
    /**
     * Method to check whether call is being recorded.
     */
    public final boolean isRecording()
    {
        return recording;
    }

    /**
     * Initiate a call using the provided destinationNumber.
     * 
     * @param destinationNumber
     * @throws CCNException
     */
    public final void Dial(String destinationNumber) throws CCNException
    {
        // destinationNumber is forwarded unchanged; this method does not check it.
        waitResponse(sendRequest(new CallDialRequest(provider.nextSequenceNumber(), 
        		line.getHandle().lineCallManagerID, 
                line.getHandle().lineID, callHandle.callCallManagerID, 
                callHandle.callLegID,destinationNumber)),
                dialResponseClass == null ? 
                        (dialResponseClass = classFor("com.cisco.cti.protocol.CallDialResponse")) : dialResponseClass);
    }

    /**
     * Play tone on line.
     * 
     * 
     * @param toneType
     * @param cadence
     * @throws CCNException
     */
    public final void PlayTone(int toneType, int cadence) throws CCNException
    {
        waitResponse(sendRequest(new CallPlayToneRequest(provider.nextSequenceNumber(), 
        		line.getHandle().lineCallManagerID, line.getHandle().lineID, 
                callHandle.callCallManagerID, callHandle.callLegID,
                toneType, cadence)),
                playToneResponseClass == null ?
                        (playToneResponseClass = classFor("com.cisco.cti.protocol.CallPlayToneResponse")) : playToneResponseClass);

    }

    /**
     * Play DTMF digits on line
     * 
     * @param dtmfDigits
     * @param duration
     * @throws CCNException
     */
    public final void PlayDTMF(String dtmfDigits, int duration, int sequenceNumber) throws CCNException {
        // A null or empty string is rejected with code 0 before any request is built.
        if (dtmfDigits != null && dtmfDigits.length() > 0) {
            // convert ASCII encoded digits to integers
            int[] dtmfDigitValues = new int[dtmfDigits.length()];
            // Maps each character to its digit code. For example, "12*#" becomes {0x1, 0x2, 0xe,
            // 0xf}.
            for (int i = 0; i < dtmfDigitValues.length; i++) {
                switch(dtmfDigits.charAt(i)) {
                case '0':   dtmfDigitValues[i] = 0x0;   break;
                case '1':   dtmfDigitValues[i] = 0x1;   break;
                case '2':   dtmfDigitValues[i] = 0x2;   break;
                case '3':   dtmfDigitValues[i] = 0x3;   break;
                case '4':   dtmfDigitValues[i] = 0x4;   break;
                case '5':   dtmfDigitValues[i] = 0x5;   break;
                case '6':   dtmfDigitValues[i] = 0x6;   break;
                case '7':   dtmfDigitValues[i] = 0x7;   break;
                case '8':   dtmfDigitValues[i] = 0x8;   break;
                case '9':   dtmfDigitValues[i] = 0x9;   break;
                case 'A':   dtmfDigitValues[i] = 0xa;   break;
                case 'B':   dtmfDigitValues[i] = 0xb;   break;
                case 'C':   dtmfDigitValues[i] = 0xc;   break;
                case 'D':   dtmfDigitValues[i] = 0xd;   break;
                case '*':   dtmfDigitValues[i] = 0xe;   break;
                case '#':   dtmfDigitValues[i] = 0xf;   break;
                // Only uppercase A to D are accepted, so 'a' lands here. Because the whole string
                // is converted before sending, one bad character means nothing is sent.
                default:
                    throw new CCNException(0, "Invalid digit: " + dtmfDigits.charAt(i));
                }
            }
            waitResponse(sendRequest(new CallPlayDtmfRequest
                    (provider.nextSequenceNumber(), 
                     line.getHandle().lineCallManagerID, 
                     line.getHandle().lineID, callHandle.callCallManagerID, 
                     callHandle.callLegID,dtmfDigitValues, duration)),
                     playDtmfResponseClass == null ?
                             (playDtmfResponseClass = classFor("com.cisco.cti.protocol.CallPlayDtmfResponse")) : playDtmfResponseClass);
        }
        else
            throw new CCNException(0, "Invalid dtmfDigits String");
    }

    /**
     * Accept incoming call.
     * 
     * @param userData
     * @throws CCNException
     */
    public final void Accept(String userData, int mediaDisposition) throws CCNException
    {
        // Accept and Answer build requests with the same fields: the call handles, userData and
        // mediaDisposition. Only the request and response classes differ.
        waitResponse(sendRequest(new CallAcceptRequest(provider.nextSequenceNumber(), 
        		line.getHandle().lineCallManagerID, line.getHandle().lineID, 
                callHandle.callCallManagerID, callHandle.callLegID,
                userData, mediaDisposition)),
                acceptResponseClass == null ? 
                        (acceptResponseClass = classFor("com.cisco.cti.protocol.CallAcceptResponse")) : acceptResponseClass);
    }

    /**
     * Answer incoming call.
     * 
     * @param userData
     * @throws CCNException
     */
    public final void Answer(String userData, int mediaDisposition) throws CCNException
    {
        waitResponse(sendRequest(new CallAnswerRequest(provider.nextSequenceNumber(), 
        		line.getHandle().lineCallManagerID, line.getHandle().lineID, 
                callHandle.callCallManagerID, callHandle.callLegID,
                userData, mediaDisposition)),
                answerResponseClass == null ? 
                        (answerResponseClass = classFor("com.cisco.cti.protocol.CallAnswerResponse")) : answerResponseClass);
    }

    /**
     * Disconnect active call.
     * @throws CCNException
     */
    public final void Disconnect() throws CCNException
    {
        // The persistent check comes first, so a call that is persistent never reaches the
        // announcement or normal branches, whatever else holds.
        if(isPersistentCall() == true) {
            if (provider.traceModule.ctiImplDebugTraceEnabled()) {
                provider.traceModule.ctiImplDebugTrace("Disconnecting Persistent Call...");
            }
            // Persistent calls are torn down through the line rather than by a request sent from
            // here.
            line.disconnectPersistentCall(callHandle.callCallManagerID, callHandle.callLegID);

        } else if( ctiCallType == 32768 ) {
            if (provider.traceModule.ctiImplDebugTraceEnabled()) {
                provider.traceModule.ctiImplDebugTrace("Disconnecting Announcement Call...");
            }
            // The branch the trace calls an announcement call sends a stop-announcement request
            // instead of a disconnect request.
            waitResponse(sendRequest(new CallStopAnnouncementRequest(provider.nextSequenceNumber(), 
            		line.getHandle().lineCallManagerID, line.getHandle().lineID, 
                    callHandle.callCallManagerID, callHandle.callLegID)),
                    stopAnnouncementResponseClass == null ?
                            (stopAnnouncementResponseClass = classFor("com.cisco.cti.protocol.CallStopAnnouncementResponse")) : stopAnnouncementResponseClass);
        } else {
            if (provider.traceModule.ctiImplDebugTraceEnabled()) {
                provider.traceModule.ctiImplDebugTrace("Disconnecting Normal call...");
            }
            waitResponse(sendRequest(new CallDisconnectRequest(provider.nextSequenceNumber(), 
            		line.getHandle().lineCallManagerID, line.getHandle().lineID, 
                    callHandle.callCallManagerID, callHandle.callLegID)),
                    disconnectResponseClass == null ?
                            (disconnectResponseClass = classFor("com.cisco.cti.protocol.CallDisconnectResponse")) : disconnectResponseClass);
        }
    }



    public final void DisconnectFromConference(CCNCallID callID)
    throws CCNException
    {           
        // Addresses the conference leg with this call's handle and names the party to drop with
        // callID's CallManager ID and leg ID. A null callID throws NullPointerException.
        waitResponse(sendRequest(new CallConferenceDropPartyRequest(provider
                .nextSequenceNumber(), line.getHandle().lineCallManagerID, line
                .getHandle().lineID, callHandle.callCallManagerID, callHandle.callLegID,
                callID.callManagerID, callID.callLegID)),
                conferenceDropPartyResponseClass == null ?
                        (conferenceDropPartyResponseClass = classFor("com.cisco.cti.protocol.CallConferenceDropPartyResponse")) : 
            	            conferenceDropPartyResponseClass);
    }

    /**
     * Set call information
     **/
    public final void setCallInfo(CallInfo callInfo) {
    	// Replaces the cached CallInfo reference. handleEvent later updates that object in place.
    	this.callInfo = callInfo;
    }

    /*
     * Define simple access to the information we hold.
     */
    public final ICCNCallInfo getCallInfo() 	{ return callInfo; }

    public final ICCNCallInfo getInfo() throws CCNException {
        // Sends a get-info request and casts the reply to CallGetInfoResponse, whose fields
        // refresh this call's state.
        CallGetInfoResponse rsp = (CallGetInfoResponse) 
        waitResponse(sendRequest(new CallGetInfoRequest(provider.nextSequenceNumber(), 
        		line.getHandle().lineCallManagerID, line.getHandle().lineID, 
                callHandle.callCallManagerID, callHandle.callLegID)),
                getInfoResponseClass == null ?
                        (getInfoResponseClass = classFor("com.cisco.cti.protocol.CallGetInfoResponse")) : getInfoResponseClass);

        // privacyOn, remoteInUse, origin and userData are overwritten from the response before the
        // new CallInfo is built.
        privacyOn  = rsp.bPrivacy;
        remoteInUse = rsp.bRemoteInUse;
        origin     = rsp.origin;
        userData   = rsp.userData;
        // Replaces the cached CallInfo with a fresh object, so any earlier CallInfo reference no
        // longer receives event updates.
        callInfo   = new CallInfo(rsp, this);
        return callInfo;
    }

    /**
     * Hold active call
     * 
     * @param musicSource
     * @throws CCNException
     */
    public final void Hold(String musicSource) throws CCNException
    {
        // musicSource is passed through as given. The call's state changes only when a later state
        // event arrives.
        waitResponse(sendRequest(new CallHoldRequest(provider.nextSequenceNumber(), 
        		line.getHandle().lineCallManagerID, line.getHandle().lineID, 
                callHandle.callCallManagerID, callHandle.callLegID, 
                musicSource)),
                holdResponseClass == null ? 
                        (holdResponseClass = classFor("com.cisco.cti.protocol.CallHoldResponse")) : holdResponseClass);
    }

    /**
     * Retrieve held call
     * 
     * @throws CCNException
     */
    public final void Retrieve() throws CCNException
    {
        waitResponse(sendRequest(new CallRetrieveRequest(provider.nextSequenceNumber(), 
        		line.getHandle().lineCallManagerID, line.getHandle().lineID, 
                callHandle.callCallManagerID, callHandle.callLegID)),
                retrieveResponseClass == null ?
                        (retrieveResponseClass = classFor("com.cisco.cti.protocol.CallRetrieveResponse")) : retrieveResponseClass);
    }

    /**
     * Setup conference to <destinationNumber>
     * 
     * @return Returns consult line info
     * @throws CCNException
     */
    public final CCNConsultLine SetupConference(CCNGlobalCallID globalCallID,
            String destinationNumber, String destinationPartition,
            byte[] userData) throws CCNException
    {
        // globalCallID is read field by field, so it must not be null. The returned consult line
        // comes from the response's consultLine and consultLinePartition.
        CallSetupConferenceResponse rsp =
        	(CallSetupConferenceResponse)waitResponse(sendRequest(new CallSetupConferenceRequest(
                provider.nextSequenceNumber(), line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID,
                globalCallID.callManagerID, globalCallID.callID, 
                destinationNumber, destinationPartition, userData)),
                setupConferenceResponseClass == null ?
                        (setupConferenceResponseClass = classFor("com.cisco.cti.protocol.CallSetupConferenceResponse")) : setupConferenceResponseClass);
          return new CCNConsultLine(rsp.consultLine, rsp.consultLinePartition);
    }

    /**
     * Complete conference
     * 
     * @param otherCall
     * @throws CCNException
     */
    public final void CompleteConference(ICCNCall otherCall)
    throws CCNException
    {

        // otherCall must be this package's Call implementation; any other ICCNCall throws
        // ClassCastException here, and null throws NullPointerException.
        CallHandle otherCallHandle = ((Call) otherCall).callHandle;
        waitResponse(sendRequest(new CallCompleteConferenceRequest(provider.nextSequenceNumber(),
                line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID, otherCallHandle.callCallManagerID,
                otherCallHandle.callLegID)),
                completeConferenceResponseClass == null ?
                        (completeConferenceResponseClass = classFor("com.cisco.cti.protocol.CallCompleteConferenceResponse")) : completeConferenceResponseClass);
    } 

    /**
     * Setup transfer to <destinationNumber>
     * 
     * @return Returns consult line info
     * @throws CCNException
     */
    public final CCNConsultLine SetupTransfer(CCNGlobalCallID globalCallID,
            String destinationNumber, String destinationPartition, byte[] userData,
            boolean isSingleStepXfr) throws CCNException {
        // Same shape as SetupConference, plus the isSingleStepXfr flag, which is forwarded
        // unchanged.
        CallSetupTransferResponse rsp =
        	(CallSetupTransferResponse)waitResponse(
        			sendRequest(new CallSetupTransferRequest(provider.nextSequenceNumber(), 
        			line.getHandle().lineCallManagerID, line.getHandle().lineID,
        			callHandle.callCallManagerID, callHandle.callLegID, globalCallID.callManagerID, globalCallID.callID,
        			destinationNumber, destinationPartition, userData, isSingleStepXfr)),
        			setupTransferResponseClass == null ? 
        		            (setupTransferResponseClass = classFor("com.cisco.cti.protocol.CallSetupTransferResponse")) : setupTransferResponseClass);
          return new CCNConsultLine(rsp.consultLine, rsp.consultLinePartition);
    }

    /**
     * Complete transfer
     * 
     * @param otherCall
     * @throws CCNException
     */
    public final void CompleteTransfer(ICCNCall otherCall)
    throws CCNException
    {
        // As in CompleteConference, otherCall must be a Call instance so that its handle can be
        // read directly.
        CallHandle otherCallHandle = ((Call) otherCall).callHandle;
        waitResponse(sendRequest(new CallCompleteTransferRequest(provider.nextSequenceNumber(),
                line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID, otherCallHandle.callCallManagerID,
                otherCallHandle.callLegID)),
                completeTransferResponseClass == null ? 
                        (completeTransferResponseClass = classFor("com.cisco.cti.protocol.CallCompleteTransferResponse")) : completeTransferResponseClass);
    }

    /**
     * Direct Transfer
     * 
     * @param otherCall
     * @throws CCNException
     */
    public final void DirectTransfer(ICCNCall otherCall) throws CCNException {
    	// Null is rejected with this fixed error code before the cast. A non-Call implementation
    	// would still fail at the cast with ClassCastException.
    	if (otherCall == null) {
    		throw new CCNException(-1914896379,"Invalid request,  otherCalls handle is null");
    	}
        CallHandle otherCallHandle = ((Call) otherCall).callHandle;
        // Wraps the other call's CallManager ID and leg ID in the protocol's ClientCallHandle.
        ClientCallHandle clientCallHandle = new ClientCallHandle(otherCallHandle.callCallManagerID,otherCallHandle.callLegID);
        waitResponse(sendRequest(new CallDirectTransferRequest(provider.nextSequenceNumber(),
                line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID, clientCallHandle)),
                directTransferResponseClass == null ? 
                        (directTransferResponseClass = classFor("com.cisco.cti.protocol.CallDirectTransferResponse")) : directTransferResponseClass);
    }

    /*
     * Joins the given calls with this call.
     */
    public final void Join(ICCNCall[] otherCalls) throws CCNException {
    	// Only the array itself is checked. A null element throws NullPointerException when its ID
    	// is read below.
    	if (otherCalls == null) {
    		throw new CCNException(-1914896379, "Invalid request,  otherCalls parameter is null");
    	}
		// Works with any ICCNCall, because the IDs come from getCallID rather than a cast. An
		// empty array sends a join request with no other handles.
		ClientCallHandle[] clientCallHandles = new ClientCallHandle[otherCalls.length];
		for (int i=0; i < otherCalls.length; i++) {
			clientCallHandles[i] = new ClientCallHandle(otherCalls[i].getCallID().callManagerID, otherCalls[i].getCallID().callLegID);
		}
		waitResponse(sendRequest(new CallJoinRequest(provider.nextSequenceNumber(),
				line.getHandle().lineCallManagerID, line.getHandle().lineID,
				callHandle.callCallManagerID, callHandle.callLegID, clientCallHandles)),
				joinResponseClass == null ?
						(joinResponseClass = classFor("com.cisco.cti.protocol.CallJoinResponse")) : joinResponseClass);
    }

    /**
     * Form Blind Conference
     * 
     * @param globalCallID
     * @param destinationNumber
     * @param destinationPartition
     * @param userDataDestination
     * @throws CCNException
     */
    public final void BlindConference(CCNGlobalCallID globalCallID,
            String destinationNumber, String destinationPartition,
            byte[] userDataDestination) throws CCNException {
        // The global call ID and destination are forwarded unchanged. globalCallID must not be
        // null.
        waitResponse(sendRequest(new CallBlindConferenceRequest(provider.nextSequenceNumber(),
                line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID, globalCallID.callManagerID,
                globalCallID.callID, destinationNumber, destinationPartition,
                userDataDestination)),
                blindConferenceResponseClass == null ?
                        (blindConferenceResponseClass = classFor("com.cisco.cti.protocol.CallBlindConferenceResponse")) : blindConferenceResponseClass);
    }
    /**
     * Form Blind Transfer; always fails, Redirect is to be used instead.
     * 
     * @param globalCallID
     * @param destinationNumber
     * @param destinationPartition
     * @param userDataDestination
     * @throws CCNException
     */
    public final void BlindTransfer(CCNGlobalCallID globalCallID,
            String destinationNumber, String destinationPartition,
            byte[] userDataDestination) throws CCNException
    {
    	// Always throws with code 0 and sends nothing.
    	throw new CCNException(0, "BlindTransfer method is deprecated - Please use redirect");
    }

    /**
     * Redirect call
     * 
     * @param destinationNumber
     * @param flash
     * @param lineStateOptions
     * @throws CCNException
     */
    public final void Redirect(String destinationNumber,
            boolean flash, int lineStateOptions,
            int consultCallLineStateOption, int primaryCallLineStateOption,
            String mediaTermination, String redirectionReason,
            int redirectingNumberIsPI, 
            String globalizedCalledPartyNumber, String calledPartyFullName,
            int callingPartyNumbertype, byte[] userData, String partition) throws CCNException
            {
    	// Unknown number types fall back to type 1
    	if((callingPartyNumbertype != 1) &&
    			(callingPartyNumbertype != 2) &&
    			(callingPartyNumbertype != 3))
    		callingPartyNumbertype = 1;

    	// Unlike the other requests, this waits with the provider's call-redirect timeout rather
    	// than the default one.
    	waitResponse(sendRequest(new CallRedirectRequest(provider.nextSequenceNumber(),
    			line.getHandle().lineCallManagerID, line.getHandle().lineID,
    			callHandle.callCallManagerID, callHandle.callLegID, destinationNumber, flash, lineStateOptions, 
    			consultCallLineStateOption, primaryCallLineStateOption,
    			mediaTermination, redirectionReason, redirectingNumberIsPI,
    			globalizedCalledPartyNumber, calledPartyFullName,
    			callingPartyNumbertype, userData, partition)),
    			redirectResponseClass == null ?
    					(redirectResponseClass = classFor("com.cisco.cti.protocol.CallRedirectResponse")) : redirectResponseClass,provider.getCallRedirectResponseTimeoutMillis());
            }

    /**
     * Park call
     * 
     * @throws CCNException
     */
    public final String Park() throws CCNException
    {
        // Sends 0 and null for the two fields after the call handle, and returns the response's
        // ParkedAt string unchanged.
        CallParkResponse rsp = (CallParkResponse) 
        waitResponse(sendRequest(new CallParkRequest(provider.nextSequenceNumber(),
                line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID, 0,null)),
                parkResponseClass == null ? 
                        (parkResponseClass = classFor("com.cisco.cti.protocol.CallParkResponse")) : parkResponseClass);
            return rsp.ParkedAt;
    }
    
 

    /**
     * 
     * Starts recording the call
     * 
     * @param ccdRecordingProfileID
     * @param recordingMode
     * @throws CCNException
     */
    public final void startRecording(int ccdRecordingProfileID, int recordingMode) throws CCNException
    {
        // Does not set the recording flag. The flag changes only when a recording-started event or
        // recording attribute info arrives.
        waitResponse(sendRequest(new CallRecordingStartRequest(provider.nextSequenceNumber(),
                line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID, ccdRecordingProfileID, recordingMode)),
                recordingStartResponseClass == null ?
                        (recordingStartResponseClass = classFor("com.cisco.cti.protocol.CallRecordingStartResponse")) : recordingStartResponseClass);
    }
 
    /**
     * Stops recording the call
     * 
     * @throws CCNException
     */
    public final void stopRecording(int recordingProfileSource) throws CCNException {
        // Does not clear recording or recorderInfo. That happens only on a recording-ended or
        // recording-failed event, or on idle.
        waitResponse(sendRequest(new CallStopRecordingRequest(provider.nextSequenceNumber(),
                line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID, recordingProfileSource)),
                stopRecordingResponseClass == null ?
                        (stopRecordingResponseClass = classFor("com.cisco.cti.protocol.CallStopRecordingResponse")) : stopRecordingResponseClass);
    }

    /**
     * Method to start sending Media to BIB
     *
     * @param bibIP  - IP address of the BIB
     * @param bibPort - Port of the BIB
     * @throws CCNException 
     */
    public final void StartSendMediaToBIB(String bibIP, String bibPort) throws CCNException {
        // bibIP and bibPort are forwarded as strings. sendingMediaToBIB changes only through the
        // started and ended notifications.
        waitResponse(sendRequest(new CallStartSendMediaToBIBRequest(provider.nextSequenceNumber(),
                line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID, bibIP, bibPort)),
                startSendMediaToBibResponseClass == null ?
                        (startSendMediaToBibResponseClass = classFor("com.cisco.cti.protocol.CallStartSendMediaToBIBResponse")) : startSendMediaToBibResponseClass);
    }

    /**
     * Method to stop sending media to bib device
     */
    public final void StopSendMediaToBIB() throws CCNException {
        waitResponse(sendRequest(new CallStopSendMediaToBIBRequest(provider.nextSequenceNumber(),
                line.getHandle().lineCallManagerID, line.getHandle().lineID,
                callHandle.callCallManagerID, callHandle.callLegID)),
                stopSendMediaToBibResponseClass == null ?
                        (stopSendMediaToBibResponseClass = classFor("com.cisco.cti.protocol.CallStopSendMediaToBIBResponse")) : stopSendMediaToBibResponseClass);
    }

    /** Marks the call closed, keeping its last valid handle,
     * and removes it from its owner.
     */    
    private final void markClosed() {
    	// The unlocked check skips the lock for calls that are already closed. The second check
    	// inside the lock means only one thread swaps the handle, so owner.callClosed runs at most
    	// once per call.
    	if (callHandle.equals(CLOSED_HANDLE) == false) {
    		synchronized(this) {
    			if (callHandle.equals(CLOSED_HANDLE) == true) {
    				return;
    			}
    			// we save the last valid call handle, so that
    			// the provider can find this call when processing the CallClosed event
    			previousHandle = callHandle;
    			// Later request methods would read CLOSED_HANDLE's IDs, and getCallID returns the
    			// sentinel's ID.
    			callHandle = CLOSED_HANDLE;
    		}
    		// Keep the call around but remove it from the line
    		owner.callClosed(this);
    	}
    }
    public final void Close() throws CCNException
    {
    	// Closing an already closed call does nothing and sends no second close request.
    	if (callHandle.equals(CLOSED_HANDLE) == false)
    	{
    		try {
    			// Posts the close without waiting for a reply. The CallClosedEvent that may follow
    			// is handled in handleEvent.
    			post(new CallCloseRequest(provider.nextSequenceNumber(), line.getHandle().lineCallManagerID,
    					line.getHandle().lineID, callHandle.callCallManagerID, callHandle.callLegID));
    		} 
    		catch (Exception e) {
    			// Any failure while posting is caught here and passed to ThrowableHandler.check,
    			// together with this call's description and the provider's debug setting.
    			ThrowableHandler.check(toString(), e, provider.traceModule.ctiImplDebug);
    		} 
    		finally
    		{
    			// Runs even when posting fails, so the call is always marked closed locally and
    			// removed from its line.
    			markClosed();
    		}
    	}
    }

    //------------------------------------------------------------------
    // Accessors for the call state
    //------------------------------------------------------------------
    public final ICCNLine getLine() { return line; }
    public final CCNCallID getCallID() {
    	// After close this returns the ID of CLOSED_HANDLE. CallClosed listeners get the earlier
    	// ID from previousHandle.
    	return callHandle.toCallID();
    }
    public final CCNGlobalCallID getGlobalCallID() {
    	return globalCallHandle.toGlobalCallID();
    }
    public final void setGlobalCallID(CCNGlobalCallID globalCallID) {
    	// Replaces the global handle without notifying listeners, unlike
    	// GlobalCallHandleChangedEvent.
    	this.globalCallHandle = GlobalCallHandle.fromGlobalCallID(globalCallID);
    }
    public final int getState() { return state; }
    public final int getOrigin() { return origin; }
    public final byte[] getUserData() { return userData; }
    public final int getDestinationType() { return destinationType; }
    public final int getDestinationCallManagerID() { return destinationCallManagerID; }
    public final boolean isPrivacyOn() { return privacyOn; }
    public final void setPrivacyOn(boolean privacyOn) {this.privacyOn = privacyOn; }
    public final boolean isRemoteInUse() { return remoteInUse; }
    public final int getCallSelectStatus() { return callSelectStatus; }
    public final ICCNCall getParentCall() { return parentCall; }
    public final int getCallSecurityStatus() { return callSecurityStatus; }
    public final String getCurrentCallingDeviceName() { return currentCallingDeviceName; }
    public final String getCurrentCalledDeviceName()  { return currentCalledDeviceName; }
    
    /**
     * Updates the call from an event and notifies the line listener.
     * @param baseevent
     * 
     */
    final void handleEvent (final CallEvent baseevent) {
		// Event types are tested in order and only the first match runs. Any event type not listed
		// below is ignored without error.
		if (baseevent instanceof CallStateChangedEvent_V2) {
			// If an idle was received then generate the
			// line callEnded events/features.
			CallStateChangedEvent_V2 event = (CallStateChangedEvent_V2) baseevent;
			boolean stateDelivered = true;
			// remoteInUse is taken from the event. The fields below come from callInfo before this
			// event is applied to it, so they carry the values callInfo held when the event
			// arrived.
			remoteInUse  = event.bRemoteInUse;

			// set CallInfo's privacyOn state
			privacyOn = callInfo.bPrivacy;

			// callSelectStatus and the far-end fields are copied from callInfo here. The far end
			// may be copied again below once the state has been applied.
			callSelectStatus = callInfo.callSelectStatus;
			destinationType 		 = callInfo.farEndpointType;
			destinationCallManagerID = callInfo.farEndpointCallManagerID;

			// Only the idle state (1) has a case. Its teardown notices go out before the
			// state-change notice, so listeners see monitoring, recording, media and announcement
			// end first.
			switch(event.state) {
			case 1:
				// Uses the stored monitorMode and toneDirection, with 0 as the clear type, because
				// the idle event carries no monitoring details.
				if (monitoringActive) {
                    // Monitoring ends together with the call.
                    notifyMonitoringEnded(monitorMode, event.cause,
                            0, toneDirection);
                }
                // Reports the end with the idle event's cause and a clear type of 0.
                // notifyRecordingEnded also clears recorderInfo.
                if (recording)
                    notifyRecordingEnded(event.cause, 0);
                
                // Reports the value 2, which is separate from the 1 and 0 that a real media-ended
                // event maps to.
                if(sendingMediaToBIB)
                	notifySendMediaEnded(2);
                	
                // The announcement is reported as ended with success true and error code 0, and
                // the flag is reset.
                if (announcementActive) { 
	                if (provider.traceModule.ctiImplDebugTraceEnabled()) {
	                    provider.traceModule.ctiImplDebugTrace("Idle event received for announcement call with no AnnouncementEndedEv...");
	                }
	                // Notify while forcing state
	                notifyAnnouncementEnded(true, 0);
                }
				break;
			}

			// The security status is updated even for state 11, which is otherwise skipped.
			callSecurityStatus = event.overallCallSecurityStatus;
			// For state 11 the stored state stays unchanged, callInfo is not updated and no notice
			// is sent. Because 11 is not 1, callWentIdle is not called either.
			if (11 == event.state) {
				// local conference callstates should not be sent to the client
			} else {
				state = event.state;

				// Update the far end only when it is known or the call is parked
				if (callInfo.farEndpointType != 0 || callInfo.calledPartyName.startsWith("Park Number:")) {
					// Runs only when the far-end type is nonzero or the called party name starts
					// with "Park Number:". A zero far-end type otherwise keeps the values copied
					// above.
					destinationType 		 = callInfo.farEndpointType;
					destinationCallManagerID = callInfo.farEndpointCallManagerID;
				}

				// Delay the state change notification until the
				// Hunt Pilot Status is received
				if (event.bCallClearedByHuntList && pendingHuntStatus == null) {
					// Stores the event instead of applying it. Later updates to the stored state
					// field still happen, but callInfo and the listener wait for attachHuntStatus.
					pendingEvent = event;
					// Keeps line.callWentIdle() from running now. attachHuntStatus runs it once the deferred
					// state change has been delivered.
					stateDelivered = false;
				} else {
					// Applies the event to callInfo before the listener is told, so the listener
					// sees updated CallInfo.
					callInfo.updateCallInfo(event, this);

					// A hunt status that arrived before this event is applied right after the
					// event and then cleared, so it is used only once.
					if (pendingHuntStatus != null) {
						callInfo.updateCallInfo(pendingHuntStatus);
						pendingHuntStatus = null;
					}

					// notifyStateChanged also calls markClosed when the state is 1, so an idle
					// call leaves its line in the same step.
					notifyStateChanged(callInfo, event.state,
							event.cause,
							event.fwdDestinationAddress,
                                    callInfo.mediaDeviceName, callInfo.mediaResourceId, 
							event.overallCallSecurityStatus);
				}					
			}
            // For example, an idle event that was deferred for hunt status leaves stateDelivered
            // false here. callWentIdle then runs later, from attachHuntStatus.
            if (event.state == 1 && stateDelivered == true) {
                line.callWentIdle();
            }
		} else if (baseevent instanceof CallClosedEvent) {
			CallClosedEvent event = (CallClosedEvent) baseevent;
			// markClosed runs first so that previousHandle is set before notifyClosed reads it. If
			// the call was already closed, the handle saved at that time is reported.
			markClosed();
			notifyClosed(event.reason);
		} else if (baseevent instanceof DtmfEvent) {
			DtmfEvent event = (DtmfEvent) baseevent;
			// The digit value from the event is forwarded unchanged.
			notifyDtmf(event.digit);
		} else if (baseevent instanceof RingEvent) {
			notifyRing();
		} else if (baseevent instanceof ToneChangedEvent) {
			ToneChangedEvent event = (ToneChangedEvent) baseevent;
			// Tone, feature ID, code-required flag and tone direction are forwarded unchanged. The
			// stored toneDirection field is not updated.
			notifyToneChanged(event.tone, event.featureID, event.codeRequired,
					event.toneDirection);
		} else if (baseevent instanceof GlobalCallHandleChangedEvent) {
		    GlobalCallHandleChangedEvent event = (GlobalCallHandleChangedEvent) baseevent;
		    // The old handle is kept so the listener receives both the previous and the new global
		    // call ID.
		    GlobalCallHandle previousGlobalCallHandle = globalCallHandle;
			privacyOn = event.bPrivacy;
			remoteInUse = event.bRemoteInUse;
			globalCallHandle = new GlobalCallHandle(event.newGlobalCallManagerID, event.newGlobalCallID);
			callInfo.updateCallInfo(event, this);
			// The previous ID comes from the saved handle and the current ID from the one just
			// built.
			notifyGlobalCallIdChanged(callInfo, previousGlobalCallHandle.toGlobalCallID(), globalCallHandle.toGlobalCallID());
		} else if (baseevent instanceof CallPartyInfoChangedEvent) {
			CallPartyInfoChangedEvent event = (CallPartyInfoChangedEvent) baseevent;
			privacyOn = event.bPrivacy;
			remoteInUse  = event.bRemoteInUse;
			// The device names, far-end type and both UUIDs are replaced before callInfo is
			// updated and the listener is told.
			currentCallingDeviceName = event.currentCallingPartyDeviceName;
			currentCalledDeviceName  = event.currentCalledPartyDeviceName;
			destinationType = event.farEndPointType;
			deviceUUID       = event.deviceUUID;
			peerUUID         = event.peerUUID;
			callInfo.updateCallInfo(event, this);
			notifyPartyInfoChanged(callInfo, event.callingPartyChanged,
					event.calledPartyChanged, event.farEndPointType);
		} else if (baseevent instanceof CallPlayDTMFCompleteEvent) {
			CallPlayDTMFCompleteEvent event = (CallPlayDTMFCompleteEvent) baseevent;
			notifyPlayDtmfComplete(event.sequenceNumber, event.result);
		} else if (baseevent instanceof CallConferenceStateChangedEvent) {
			CallConferenceStateChangedEvent event = (CallConferenceStateChangedEvent) baseevent;
			CCNGlobalCallID globalCallId = new CCNGlobalCallID(event.globalCallManagerID, event.globalCallID);
	        ParticipantInfo[] otherParticipantsInfo = event.otherParticipantsInfo;
	        // Stays null when the event has no other participants; otherwise each entry is
	        // converted one by one.
	        CCNParticipantInfo[] ccnOthersParticipantsInfo = null;

	        privacyOn  = event.bPrivacy;
	        remoteInUse = event.bRemoteInUse;

	        if (otherParticipantsInfo != null) {
	            ccnOthersParticipantsInfo = new CCNParticipantInfo[otherParticipantsInfo.length];
	            for (int i=0; i < ccnOthersParticipantsInfo.length; i++) {
	                ccnOthersParticipantsInfo[i] = toParticipantInfo(otherParticipantsInfo[i]);
	            }
	        }
			ICCNCall[] calls = null;
			// Each idle call ID is resolved through the line. The array therefore contains
			// whatever getLineCall returns for each ID.
			if (event.idleCalls != null) {
				calls = new ICCNCall[event.idleCalls.length];
				for (int i=0; i < event.idleCalls.length; i++) {
					calls[i] = line.getLineCall(event.idleCalls[i].callManagerID,
							event.idleCalls[i].callLegID);
				}
			}
			// Changed, controller and requestor participant info each pass through
			// toParticipantInfo, so a null value in the event reaches the listener as null.
			notifyConferenceStateChanged(event.conferenceStateChangedID,
					globalCallId,
					event.modifyStatus, toParticipantInfo(event.changedParticipantInfo),
					ccnOthersParticipantsInfo,
					toParticipantInfo(event.controllerParticipantInfo),
					event.reason,
					calls,
                    toParticipantInfo(event.requestorParticipantInfo), 
                    event.requestorDeviceName,
                    event.localConferenceBridgeId,
                    event.localConferenceBridgeName,
                    event.bAdvanceAdhocConference,
					event.localConferenceBridgePartition);
		} else if (baseevent instanceof CallPrivacyChangedEvent){
			CallPrivacyChangedEvent event = (CallPrivacyChangedEvent) baseevent;
			// The event's unicode name objects and DN info objects are dereferenced below, so they
			// must be present in every privacy event.
			privacyOn = event.bPrivacy;
			remoteInUse = event.bRemoteInUse;
			callInfo.updateCallInfo(event);
			notifyPrivacyChanged(event.callingParty, event.callingPartyName,
					event.calledParty, event.calledPartyName,
					event.unModifiedCallingParty, event.unModifiedCalledParty,
					event.reason,
					event.callingPartyPi,
					event.callingPartyNamePi,
					event.calledPartyPi,
					event.calledPartyNamePi,
					event.unicodeCallingPartyName.unicodedisplayName,
					event.unicodeCalledPartyName.unicodedisplayName,
					event.unicodeCallingPartyLocale,
					event.unicodeCalledPartyLocale,
					event.callingPartyDNInfo.partition,
					event.calledPartyDNInfo.partition,
                    event.globalizedCallingParty);
		} else if (baseevent instanceof CallSelectChangedEvent){
			CallSelectChangedEvent event = (CallSelectChangedEvent) baseevent;
			privacyOn = event.bPrivacy;
			remoteInUse  = event.bRemoteInUse;
			// Unlike the privacy path, this also stores callSelectStatus. The rest of the handling
			// is the same.
			callSelectStatus = event.callSelectStatus;
			callInfo.updateCallInfo(event);
			notifySelectChanged(event.callingParty, event.callingPartyName,
					event.calledParty, event.calledPartyName,
					event.unModifiedCallingParty, event.unModifiedCalledParty,
					event.reason,
					event.callingPartyPi,
					event.callingPartyNamePi,        				
					event.calledPartyPi,
					event.calledPartyNamePi,
					event.unicodeCallingPartyName.unicodedisplayName,
					event.unicodeCalledPartyName.unicodedisplayName,
					event.unicodeCallingPartyLocale,
					event.unicodeCalledPartyLocale,
					event.callingPartyDNInfo.partition,
					event.calledPartyDNInfo.partition,
                    event.globalizedCallingParty);

		} else if (baseevent instanceof CallHoldReversionEvent){
			notifyHoldReversion();

		} else if (baseevent instanceof CallRecordingStartedEvent){
			// No recorder info is stored here. recorderInfo is set only by recording attribute
			// info.
			recording = true;
			notifyRecordingStarted();

		} else if (baseevent instanceof CallRecordingEndedEvent){
			CallRecordingEndedEvent event = (CallRecordingEndedEvent) baseevent;
			// notifyRecordingEnded clears recording and recorderInfo before forwarding the cause
			// and clear type.
			notifyRecordingEnded(event.cause,event.clearType);

		} else if (baseevent instanceof CallMonitoringStartedEvent){
			CallMonitoringStartedEvent event = (CallMonitoringStartedEvent) baseevent;
			// monitoringActive tracks active monitoring and drives the monitoring-ended
			// notice on idle.
			monitoringActive = true;
			// Stores the mode and tone direction so a later idle event can report monitoring end
			// with them.
			monitorMode = event.monitorMode;
			toneDirection = event.activeToneDirection;
			notifyMonitoringStarted(event.monitorMode,
			        event.activeToneDirection);

		} else if (baseevent instanceof CallMonitoringEndedEvent){
			CallMonitoringEndedEvent event = (CallMonitoringEndedEvent) baseevent;
			
			// The event's own values are forwarded. notifyMonitoringEnded clears initiatorInfo and
			// monitoringActive, but the stored monitorMode and toneDirection keep their last
			// values.
			notifyMonitoringEnded(event.monitorMode,
					event.cause,
					event.clearType, event.activeToneDirection);

		} else if (baseevent instanceof CallAttributeInfoEvent){
			CallAttributeInfoEvent event = (CallAttributeInfoEvent) baseevent;
			// Multi-forking recorder info is converted by toRecorderInfos, which gives null when
			// the event has none.
			CCNCallAttributeInfo info = new CCNCallAttributeInfo(event.callAttributeType, event.number, 
					event.partition, event.deviceName, event.callID, event.existing,
					event.transactionID, event.activeToneDirection, event.callRecordingType, event.forkingDeviceType, event.forkingDeviceName, 
        		    event.protocolReferenceGUID, event.forkingClusterID, toRecorderInfos(event.multiForkingRecorderInfo));
			// Types 2 and 5 store the target. Types 1 and 4 store the initiator and set
			// monitorMode to 1 or 2. Type 3 marks recording. For example, type 4 with tone
			// direction 2 gives monitorMode 2, toneDirection 2 and monitoringActive true.
			switch(event.callAttributeType) {
			case 2:
			case 5:
				targetInfo = info;
				break;

			case 1:
				monitorMode = 1;
				toneDirection = info.toneDirection;
				monitoringActive = true;
				initiatorInfo = info;
				break;

			case 4:
				monitorMode = 2;
				toneDirection = info.toneDirection;
				monitoringActive = true;
				initiatorInfo = info;
				break;
			// A recording attribute sets the same flag as a recording-started event, but it does
			// not send a recording-started notice.
			case 3:
				recording = true;
				recorderInfo = info;
				break;
			}
			// Every attribute type reaches the listener, including types that the switch does not
			// store.
			notifyAttributeInfo(info);
		} else if (baseevent instanceof CallSecurityStatusUpdateEvent) {
			CallSecurityStatusUpdateEvent event = (CallSecurityStatusUpdateEvent) baseevent;
			callSecurityStatus = event.overallCallSecurityStatus;
			notifySecurityStatus(event.overallCallSecurityStatus);
		} else if (baseevent instanceof CallPresentEvent) {
			CallPresentEvent event = (CallPresentEvent) baseevent;
			// Updates callInfo from the event before the present notice, which carries no other
			// data.
			callInfo.updateCallInfo(event);
			notifyPresent();
		} else if( baseevent instanceof CallFeatureCancelledEvent ){
			CallFeatureCancelledEvent event = (CallFeatureCancelledEvent) baseevent;
			// The consult call is looked up on this line by the event's CallManager ID and call
			// ID.
			notifyFeatureCancelled(line.getLineCall(
					event.consultCallManagerID, event.consultCallID));
		} else if( baseevent instanceof CallOrphanStatusEvent ){
			CallOrphanStatusEvent event = (CallOrphanStatusEvent) baseevent;
			notifyOrphanStatus(event.callOrphanStatus);
		} else if(baseevent instanceof CallSendMediaToBIBStartedEvent) {
			notifySendMediaStarted();
		} else if(baseevent instanceof CallSendMediaToBIBEndedEvent) {
			CallSendMediaToBIBEndedEvent event = (CallSendMediaToBIBEndedEvent) baseevent;
			// Maps the event's boolean to 1 or 0; the idle path uses 2 instead.
			notifySendMediaEnded(event.successful ? 1 : 0);
		} else if( baseevent instanceof CallMonitorUpdatedEvent){
			CallMonitorUpdatedEvent event = (CallMonitorUpdatedEvent) baseevent;
			//Update the call attributetype
            monitorMode = event.activeMonitorMode;
            // Mode 1 retags stored infos with the types 1 and 2, and mode 2 with 4 and 5, matching
            // the attribute switch above. The infos are changed in place, so objects already
            // handed to listeners change too. Any other mode only updates the stored mode and
            // direction.
            toneDirection = event.activeToneDirection;
            switch(event.activeMonitorMode) {
	            case 1 : {
	                if(initiatorInfo != null ) {
	                    initiatorInfo.callAttributeType = 1;
	                    initiatorInfo.toneDirection = event.activeToneDirection;
	                }
	                if(targetInfo != null) {
	                    targetInfo.callAttributeType = 2;
	                    targetInfo.toneDirection = event.activeToneDirection;
	                }
	                break;
	            }
	            case 2 : {
	                if(initiatorInfo != null ) {
	                    initiatorInfo.callAttributeType = 4;
	                    initiatorInfo.toneDirection = event.activeToneDirection;
	                }
	                if(targetInfo != null) {
	                    targetInfo.callAttributeType = 5;
	                    targetInfo.toneDirection = event.activeToneDirection;
	                }
	                break;
	            }
            }
            notifyMonitorUpdated(event.activeMonitorMode,
                    event.activeToneDirection);
		} else if(baseevent instanceof CallAnnouncementStartedEvent) {
			// Set before the notice. Only notifyAnnouncementEnded clears it, either from an ended
			// event or from the idle path.
			announcementActive = true; 
			CallAnnouncementStartedEvent event = (CallAnnouncementStartedEvent)baseevent;
			notifyAnnouncementStarted(event.announcementID);
		} else if(baseevent instanceof CallAnnouncementEndedEvent) {
			CallAnnouncementEndedEvent event = (CallAnnouncementEndedEvent)baseevent;
		    notifyAnnouncementEnded(event.success, event.errorCode);
		} else if(baseevent instanceof CallAnnouncementErrorEvent) {
			CallAnnouncementErrorEvent event = (CallAnnouncementErrorEvent)baseevent;
			// An error event does not clear announcementActive, so a later idle still reports a
			// forced announcement end.
			notifyAnnouncementError(event.errorCode);
		} else if(baseevent instanceof CallRecordingFailedEvent) {
			CallRecordingFailedEvent event = (CallRecordingFailedEvent)baseevent;
			// notifyRecordingFailed clears recording and recorderInfo before notifying.
			notifyRecordingFailed(event.cause);
		}
	}

	/**
	 * Returns null for null input. Otherwise the participant's unicode name object and DN info
	 * object must be non-null, because both are dereferenced.
	 */
	private CCNParticipantInfo toParticipantInfo(ParticipantInfo participantInfo) {
        CCNParticipantInfo ccnParticipantInfo = null;
        if (participantInfo != null) {
        	ccnParticipantInfo = new  CCNParticipantInfo(participantInfo.participantNumber, 
                    participantInfo.unModifiedParticipantNumber,
                    participantInfo.participantName, participantInfo.endpointType,
                    participantInfo.state, participantInfo.numberPI,
                    participantInfo.namePI, participantInfo.unModifiedPaticipantUnicodeDisplayName.unicodedisplayName,
                    participantInfo.participantLocale,
                    participantInfo.participantDNInfo.partition, 
                    new CCNPartyDnInfo(participantInfo.participantDNInfo),
                    new CCNCallID(participantInfo.callManagerID, participantInfo.callLegID),
                    participantInfo.participantHuntMemberDN,
                    participantInfo.participantHuntMemberPartition,
                    participantInfo.bridgeParticipantID);
        }
        return ccnParticipantInfo;
    }

    //Event notification handling
    private final void notifyStateChanged(CallInfo callInfo,
            int state, int cause, String destinationNumber,String mediaDevice, int mediaResourceId, int callSecurityStatus)
    {
        // The listener is called before markClosed, so during the callback for state 1 the call
        // still has its live handle and is still on its line.
        lineEvents.CallStateChanged(this,
                callInfo, state, cause, destinationNumber, mediaDevice, mediaResourceId, callSecurityStatus);
        if (state == 1)
            markClosed();
    }

    private final void notifySecurityStatus(int callSecurityStatus) {
        lineEvents.CallSecurityStatusUpdateEvent( this, callSecurityStatus);
    }

    private final void notifyClosed(int reason)
    {
        // previousHandle must have been set by markClosed. The CallClosedEvent path guarantees
        // this by closing first.
        lineEvents.CallClosed(this, previousHandle.toCallID(), globalCallHandle.toGlobalCallID(), reason);
    }

    private final void notifyDtmf(int dtmf)
    {
        lineEvents.DTMF(this, dtmf);
    }

    private final void notifyRing()
    {
        lineEvents.Ring(this);
    }

    private final void notifyToneChanged(int tone, int featureID, int codeRequired, int toneDirection)
    {
        lineEvents.ToneChanged(this, tone, featureID, codeRequired, toneDirection);
    }

    private final void notifyPartyInfoChanged(CallInfo callInfo,
            boolean callingPartyChanged, boolean calledPartyChanged,
            int farEndpointType)
    {

        lineEvents.CallPartyInfoChanged( this, callInfo,
        		callingPartyChanged, calledPartyChanged, farEndpointType);
    }

    private final void notifyPlayDtmfComplete(int sequenceId, int result) {

        lineEvents.PlayDTMFComplete(this, sequenceId, result);
    }

    private final void notifyGlobalCallIdChanged(CallInfo callInfo, CCNGlobalCallID previousID, CCNGlobalCallID currentID) {
        lineEvents.GlobalCallIDChanged(this, callInfo, previousID, currentID);
    }

    private final void notifyConferenceStateChanged(int conferenceStateChangedEventID,
    		CCNGlobalCallID globalCallID, int modifyStatus, CCNParticipantInfo changedParticipantInfo,
            CCNParticipantInfo[] otherParticipantsInfo, CCNParticipantInfo controllerParticipantInfo, int reason,
            ICCNCall[] calls, CCNParticipantInfo appInitierInfo, String appInitierUUID, String bridgeID, String bridgeName, 
            boolean advancedAdhoc, String partition
           )
    {
        lineEvents.ConferenceStateChanged(this, conferenceStateChangedEventID, globalCallID, modifyStatus,
                changedParticipantInfo, otherParticipantsInfo, controllerParticipantInfo, reason, calls, 
                appInitierInfo, appInitierUUID, bridgeID, bridgeName, advancedAdhoc,partition);
    }

    private final void notifyPrivacyChanged(String callingParty,
            String callingPartyName,String calledParty, String calledPartyName,
            String unModifiedCallingParty, String unModifiedCalledParty,
            int reason,boolean callingPartyPi,boolean callingPartyNamePi,
            boolean calledPartyPi,boolean calledPartyNamePi, 
            String unicodeCallingPartyName, String unicodeCalledPartyName, 
            int unicodeCallingPartyLocale, int unicodeCalledPartyLocale, 
            String callingPartyDNInfo, String calledPartyDNInfo, String globalizedCallingParty) {

        lineEvents.CallPrivacyChangedEvent(this, callingParty ,
                callingPartyName ,calledParty,calledPartyName,
                unModifiedCallingParty,unModifiedCalledParty, reason,
                callingPartyPi, callingPartyNamePi, calledPartyPi,
                calledPartyNamePi, unicodeCallingPartyName,
                unicodeCalledPartyName, unicodeCallingPartyLocale,
                unicodeCalledPartyLocale, callingPartyDNInfo,
                calledPartyDNInfo, globalizedCallingParty);
    }

    private final void notifySelectChanged(String callingParty,
            String callingPartyName,String calledParty, String calledPartyName,
            String unModifiedCallingParty, String unModifiedCalledParty,
            int reason,boolean callingPartyPi,boolean  callingPartyNamePi,
            boolean calledPartyPi,boolean calledPartyNamePi, 
            String unicodeCallingPartyName, String unicodeCalledPartyName, 
            int unicodeCallingPartyLocale, int unicodeCalledPartyLocale, 
            String callingPartyDNInfo, String calledPartyDNInfo, String globalizedCallingParty) {

        lineEvents.CallSelectChangedEvent(this, callingParty, callingPartyName,
                calledParty, calledPartyName, unModifiedCallingParty,
                unModifiedCalledParty, reason, callingPartyPi, callingPartyNamePi,
                calledPartyPi, calledPartyNamePi, unicodeCallingPartyName,
                unicodeCalledPartyName, unicodeCallingPartyLocale, unicodeCalledPartyLocale,
                callingPartyDNInfo, calledPartyDNInfo, globalizedCallingParty);
    }

    private final void notifyHoldReversion() {
        lineEvents.CallHoldReversionEvent(this);
    }

    private final void notifyRecordingStarted() {
        lineEvents.CallRecordingStartedEvent (this);
    }

    /**
     * Clears the flag and recorderInfo before calling the listener, so isRecording and
     * getRecorderInfo already reflect the end during the callback.
     */
    private final void notifyRecordingEnded(int cause, int clearType) {
        // Clear the recorder info we had
        recorderInfo = null;
        recording = false;
        lineEvents.CallRecordingEndedEvent(this, cause, clearType);
    }

    private final void notifyMonitoringStarted(int monitorMode, int activeToneDirection) {
        lineEvents.CallMonitoringStartedEvent (this, monitorMode, activeToneDirection);
    }

    private final void notifyMonitoringEnded(int monitorMode,
            int cause, int clearType, int activeToneDirection) {
        // Clear the initiator information we had.
        initiatorInfo = null;
        // initiatorInfo and the flag are cleared before the listener runs. targetInfo is kept.
        monitoringActive = false;
        lineEvents.CallMonitoringEndedEvent (this, monitorMode, cause, clearType, activeToneDirection);
    }

    private final void notifyAttributeInfo(CCNCallAttributeInfo info)
    {
        lineEvents.CallAttributeInfoEvent(this, info);
    }

    private final void notifyPresent() {
        lineEvents.CallPresentEvent(this);
    }

    private final void notifyFeatureCancelled( ICCNCall consultCall ){
        lineEvents.CallFeatureCancelledEvent(this, consultCall);
    }

    private final void notifyOrphanStatus(int callOrphanStatus) {
        lineEvents.CallOrphanStatusEvent(this, callOrphanStatus);
    }

    /**
     * sendingMediaToBIB means media is being sent. An idle while it is set reports the end with value 2,
     * and the ended event reports 1 or 0.
     */
    final void notifySendMediaStarted() {
        sendingMediaToBIB = true;
        lineEvents.CallSendMediaToBIBStartedEvent(this);
    }

    private final void notifySendMediaEnded(int successful) {
        sendingMediaToBIB = false;
        lineEvents.CallSendMediaToBIBEndedEvent(this,successful);
    }

    final void attachHuntStatus(LineHuntCallStatusEvent event) {
        // Reads the state-change event that handleEvent deferred while waiting for hunt status.
        CallStateChangedEvent_V2 pending = (CallStateChangedEvent_V2) pendingEvent;
        if (pending != null) {
            // Applies the deferred state and then the hunt status to callInfo, in the same order
            // handleEvent uses when the status comes first.
            callInfo.updateCallInfo(pending, this);
            callInfo.updateCallInfo(event);
            notifyStateChanged(callInfo, pending.state, pending.cause,
                    pending.fwdDestinationAddress, callInfo.mediaDeviceName, callInfo.mediaResourceId,
                    pending.overallCallSecurityStatus);
            pendingEvent = null;

            // Runs after the deferred notice, without checking the pending state, so it keeps the
            // notice-before-idle order of the direct path.
            line.callWentIdle();
        } else {
            // With no deferred event, the status is kept until the next state-change event applies
            // and clears it.
            pendingHuntStatus = event;
        }
    }

    /**
     * called to update monitoring type.
     * 
     * @param monitorMode Monitoring Mode
     * @param allowedToneDirection Allowed Tone Direction
     * @throws CCNException
     */
    public final void updateMonitorType(int monitorMode, int allowedToneDirection) throws CCNException
    {
        // Takes the line CallManager ID and line ID from the call handle itself, whereas the other
        // request methods take them from line.getHandle().
        waitResponse(sendRequest(new LineCallMonitorUpdateRequest(provider.nextSequenceNumber(),
        		callHandle.lineCallManagerID, callHandle.lineID,
        		callHandle.callCallManagerID, callHandle.callLegID,
        		monitorMode, allowedToneDirection)),
        		lineCallMonitorUpdateResponseClass == null ?
        				(lineCallMonitorUpdateResponseClass = classFor("com.cisco.cti.protocol.LineCallMonitorUpdateResponse")) : lineCallMonitorUpdateResponseClass);
    }

    /**
     * Notify when monitor type is updated.
     * 
     * @param monitorMode New Monitor Mode
     * @param allowedToneDirection Tone Direction Allowed
     */
    private void notifyMonitorUpdated(int monitorMode, int allowedToneDirection) {
        lineEvents.CallMonitorUpdatedEvent(this, monitorMode, allowedToneDirection);
    }

	/**
	 * Checks if call is a persistent call
	 * 
	 * @return true if it is a persistent call else false
	 */
	public final boolean isPersistentCall() {
		// Disconnect checks this first, so ctiCallType 16384 always uses the line's
		// persistent-call teardown.
		return (ctiCallType == 16384);
	}


	/**
	 * Notify the Announcement Started event
	 * @param audioSourceID audio source ID of the current Announcement
	 */
	private void notifyAnnouncementStarted(String audioSourceID) {
            lineEvents.CallAnnouncementStartedEvent(this, audioSourceID);
	}

	/**
	 * Notify the Announcement Ended event
	 * @param success Whether or not the announcement completed successfully
	 * @param errorcode Indicates why announcement failed
	 */
	private void notifyAnnouncementEnded(boolean success, int errorcode) {
	    // Clearing the flag here covers both the ended-event path and the forced idle path, so one
	    // announcement gets at most one ended notice.
	    announcementActive = false;
	    lineEvents.CallAnnouncementEndedEvent(this, success, errorcode);
	}

	/**
	 * Notify the Announcement Error event
	 * @param errorcode Indicates what problem occurred with the current announcement
	 */
	private void notifyAnnouncementError(int errorcode) {
            lineEvents.CallAnnouncementErrorEvent(this, errorcode);
	}

	/**
	 * Notify the Recording Failed event
	 * @param cause Indicates what problem occurred with recording
	 */
	private void notifyRecordingFailed(int cause) {
		// Clear the recorder info we had
		recorderInfo = null;
		// Clears the same state as notifyRecordingEnded, so a failed recording also stops the idle
		// path from sending a recording-ended notice.
		recording = false;
		lineEvents.CallRecordingFailedEvent(this, cause);
	}
	
	public final void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}
	
	public final String getDeviceUUID() {
		return deviceUUID;
	}
	
	public final void setPeerUUID(String peerUUID) {
		this.peerUUID = peerUUID;
	}
	
	public final String getPeerUUID() {
		return peerUUID;
	}
	
	private CCNMultiForkingRecorderInfo[] toRecorderInfos(MultiForkingRecorderInfo[] multiForkingRecorderInfos) {

		// An empty array gives null, not an empty array, so callers see the same result as for
		// missing data.
		if(multiForkingRecorderInfos == null || multiForkingRecorderInfos.length <= 0 ) {
			return null;
		}

		CCNMultiForkingRecorderInfo[] recorderInfos = new CCNMultiForkingRecorderInfo[multiForkingRecorderInfos.length];

		for (int i = 0; i < multiForkingRecorderInfos.length; i++) {
			// Each entry copies status, type, URI and error message, in the same order as the
			// source array.
			recorderInfos[i] = new CCNMultiForkingRecorderInfo(multiForkingRecorderInfos[i].recorderStatus, multiForkingRecorderInfos[i].recorderType, multiForkingRecorderInfos[i].recorderURI, multiForkingRecorderInfos[i].recorderErrorMsg);
		}

		return recorderInfos;
	}


	/**
	 * Turns a missing protocol class into NoClassDefFoundError with the original exception as its
	 * cause. Because that is an Error, request methods can load classes without declaring another
	 * checked exception.
	 */
	private static final Class classFor(final String name) {
	try {
	return Class.forName(name);
	}
	catch (final ClassNotFoundException e) {
	throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
	}

}
