package com.cisco.cti.client;

/**
 * A call leg on one line, and the call-control requests it takes.
 */
public interface ICCNCall
{
    int getCtiCallType();
    void IntercomTalkBackRequest() throws CCNException;
    String getLineName();
    String getDeviceName();
    CCNCallAttributeInfo getMonitorInitiatorInfo();
    CCNCallAttributeInfo getMonitorTargetInfo();
    CCNCallAttributeInfo getRecorderInfo();
    boolean isRecording();
    void Dial(String destinationNumber) throws CCNException;
    void PlayTone(int toneType, int cadence) throws CCNException;
    void PlayDTMF(String dtmfDigits, int duration, int sequenceNumber) throws CCNException;
    void Accept(String userData, int mediaDisposition) throws CCNException;
    void Answer(String userData, int mediaDisposition) throws CCNException;
    void Disconnect() throws CCNException;
    void DisconnectFromConference(CCNCallID callID) throws CCNException;
    /**
     * Declares no exception, while getInfo declares CCNException.
     */
    ICCNCallInfo getCallInfo();
    ICCNCallInfo getInfo() throws CCNException;
    void Hold(String musicSource) throws CCNException;
    void Retrieve() throws CCNException;
    /**
     * SetupConference and SetupTransfer return a CCNConsultLine; CompleteConference and
     * CompleteTransfer take the other call as an ICCNCall.
     */
    CCNConsultLine SetupConference(CCNGlobalCallID globalCallID, String destinationNumber, String destinationPartition, byte[] userData) throws CCNException;
    void CompleteConference(ICCNCall otherCall) throws CCNException;
    CCNConsultLine SetupTransfer(CCNGlobalCallID globalCallID, String destinationNumber, String destinationPartition, byte[] userData, boolean isSingleStepXfr) throws CCNException;
    void CompleteTransfer(ICCNCall otherCall) throws CCNException;
    void DirectTransfer(ICCNCall otherCall) throws CCNException;
    /**
     * Takes all the other calls to join with this one as a single array.
     */
    void Join(ICCNCall[] otherCalls) throws CCNException;
    void BlindConference(CCNGlobalCallID globalCallID, String destinationNumber, String destinationPartition, byte[] userDataDestination) throws CCNException;
    void BlindTransfer(CCNGlobalCallID globalCallID, String destinationNumber, String destinationPartition, byte[] userDataDestination) throws CCNException;
    /**
     * Every parameter is positional, and several neighbours share a type, String or int, so
     * swapped arguments still compile; call sites must keep this order.
     */
    void Redirect(String destinationNumber, boolean flash, int lineStateOptions, int consultCallLineStateOption, int primaryCallLineStateOption, String mediaTermination, String redirectionReason, int RedirectingNumberIsPI, String globalizedCalledPartyNumber, String calledPartyFullName, int callingPartyNumbertype, byte[] userData, String partition) throws CCNException;
    String Park() throws CCNException;
    void startRecording(int ccdRecordingProfileID, int recordingMode) throws CCNException;
    void stopRecording(int recordingProfileSource) throws CCNException;
    void StartSendMediaToBIB(String bibIP, String bibPort) throws CCNException;
    void StopSendMediaToBIB() throws CCNException;
    void Close() throws CCNException;
    ICCNLine getLine();
    CCNCallID getCallID();
    CCNGlobalCallID getGlobalCallID();
    /**
     * The global call id can be replaced after the call object exists.
     */
    void setGlobalCallID(CCNGlobalCallID globalCallID);
    int getState();
    int getOrigin();
    byte[] getUserData();
    int getDestinationType();
    int getDestinationCallManagerID();
    boolean isPrivacyOn();
    void setPrivacyOn(boolean privacyOn);
    boolean isRemoteInUse();
    int getCallSelectStatus();
    ICCNCall getParentCall();
    int getCallSecurityStatus();
    String getCurrentCallingDeviceName();
    String getCurrentCalledDeviceName();
    void updateMonitorType(int monitorMode, int allowedToneDirection) throws CCNException;
    boolean isPersistentCall();
    /**
     * The device and peer UUIDs are plain values set and read here.
     */
    void setDeviceUUID(String deviceUUID);
    String getDeviceUUID();
    void setPeerUUID(String peerUUID);
    String getPeerUUID();
}
