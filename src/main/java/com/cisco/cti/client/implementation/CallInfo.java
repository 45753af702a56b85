package com.cisco.cti.client.implementation;

import com.cisco.cti.client.CCNPartyDnInfo;
import com.cisco.cti.client.ICCNCallInfo;
import com.cisco.cti.protocol.CallGetInfoResponse;
import com.cisco.cti.protocol.CallPartyInfoChangedEvent;
import com.cisco.cti.protocol.CallPresentEvent;
import com.cisco.cti.protocol.CallPrivacyChangedEvent;
import com.cisco.cti.protocol.CallSelectChangedEvent;
import com.cisco.cti.protocol.CallStateChangedEvent_V2;
import com.cisco.cti.protocol.GlobalCallHandleChangedEvent;
import com.cisco.cti.protocol.LineHuntCallStatusEvent;
import com.cisco.cti.protocol.NewCallEvent;
import com.cisco.cti.protocol.PartyDNInfo;

/**
 * The parties and state of a call, from the call-info response and kept up to date by the call
 * events.
 */
final class CallInfo implements ICCNCallInfo
{
    String callingParty;
    String calledParty;
    String unModifiedCallingParty;
    String unModifiedCalledParty;
    String originalCalledParty;
    String lastRedirectingParty;
    String callingPartyName;
    /**
     * Starts as "" and parties() turns a null name into "", so the called name is never null. The
     * calling name is stored as given and may be null.
     */
    String calledPartyName = "";
    CCNPartyDnInfo callingPartyDnInfo;
    CCNPartyDnInfo calledPartyDnInfo;
    CCNPartyDnInfo originalCalledPartyDnInfo;
    CCNPartyDnInfo lastRedirectingPartyDnInfo;
    /**
     * Null until the first call-state-changed event, which is the only place it is set.
     */
    CCNPartyDnInfo fwdDestinationPartyDnInfo;
    int cgpnPatternUsage;
    int cdpnPatternUsage;
    int reason;
    boolean bPrivacy;
    boolean bRemoteInUse;
    int farEndpointType;
    int farEndpointCallManagerID;
    int callSelectStatus;
    String mediaDeviceName;
    int mediaResourceId;
    /**
     * The hunt fields are set only by the hunt call status event and stay null or 0 until then.
     */
    String huntPilotNumber;
    String huntPilotPartition;
    int huntStatus;
    /**
     * Set to true by the call-present event and never set back to false.
     */
    boolean callPresentable = false;

    /**
     * Takes the same fields as the new-call constructor. Hunt, forwarding and presentable state
     * start unset.
     */
    CallInfo(CallGetInfoResponse r, Call call)
    {
        parties(r.callingParty, r.calledParty, r.unModifiedCallingParty, r.unModifiedCalledParty, r.callingPartyName, r.calledPartyName,
                r.callingPartyDNInfo, r.calledPartyDNInfo);
        redirect(r.originalCalledParty, r.lastRedirectingParty, r.originalCalledPartyDNInfo, r.lastRedirectingPartyDNInfo);
        cgpnPatternUsage = r.cgpnPatternUsage;
        cdpnPatternUsage = r.cdpnPatternUsage;
        reason = r.reason;
        bPrivacy = r.bPrivacy;
        bRemoteInUse = r.bRemoteInUse;
        farEndpointType = r.farEndpointType;
        farEndpointCallManagerID = r.farEndpointCallManagerID;
        callSelectStatus = r.callSelectStatus;
        mediaDeviceName = r.mediaDeviceName;
        mediaResourceId = r.mediaResourceId;
    }

    /** The parties a new call leg starts with. */
    CallInfo(NewCallEvent e)
    {
        parties(e.callingParty, e.calledParty, e.unModifiedCallingParty, e.unModifiedCalledParty, e.callingPartyName, e.calledPartyName,
                e.callingPartyDNInfo, e.calledPartyDNInfo);
        redirect(e.originalCalledParty, e.lastRedirectingParty, e.originalCalledPartyDNInfo, e.lastRedirectingPartyDNInfo);
        cgpnPatternUsage = e.cgpnPatternUsage;
        cdpnPatternUsage = e.cdpnPatternUsage;
        reason = e.reason;
        bPrivacy = e.bPrivacy;
        bRemoteInUse = e.bRemoteInUse;
        farEndpointType = e.farEndpointType;
        farEndpointCallManagerID = e.farEndpointCallManagerID;
        callSelectStatus = e.callSelectStatus;
        mediaDeviceName = e.mediaDeviceName;
        mediaResourceId = e.mediaResourceId;
    }

    /**
     * Replaces the calling and called parties together. The DN infos are new objects each time, so
     * an object returned earlier by a getter is no longer the one held.
     */
    private void parties(String calling, String called, String unModifiedCalling, String unModifiedCalled, String callingName,
            String calledName, PartyDNInfo callingDn, PartyDNInfo calledDn)
    {
        callingParty = calling;
        calledParty = called;
        unModifiedCallingParty = unModifiedCalling;
        unModifiedCalledParty = unModifiedCalled;
        callingPartyName = callingName;
        calledPartyName = calledName == null ? "" : calledName;
        callingPartyDnInfo = new CCNPartyDnInfo(callingDn);
        calledPartyDnInfo = new CCNPartyDnInfo(calledDn);
    }

    /**
     * The redirect parties are replaced only by the constructors, the call-present event and the
     * party-info-changed event.
     */
    private void redirect(String originalCalled, String lastRedirecting, PartyDNInfo originalCalledDn, PartyDNInfo lastRedirectingDn)
    {
        originalCalledParty = originalCalled;
        lastRedirectingParty = lastRedirecting;
        originalCalledPartyDnInfo = new CCNPartyDnInfo(originalCalledDn);
        lastRedirectingPartyDnInfo = new CCNPartyDnInfo(lastRedirectingDn);
    }

    /**
     * Touches only the remote-in-use, forwarding and media fields. The parties stay as they were.
     */
    final void updateCallInfo(CallStateChangedEvent_V2 e, Call call)
    {
        bRemoteInUse = e.bRemoteInUse;
        fwdDestinationPartyDnInfo = new CCNPartyDnInfo(e.fwdDestinationPartyDNInfo);
        mediaDeviceName = e.mediaDeviceName;
        mediaResourceId = e.mediaResourceId;
    }

    final void updateCallInfo(GlobalCallHandleChangedEvent e, Call call)
    {
        bPrivacy = e.bPrivacy;
        bRemoteInUse = e.bRemoteInUse;
    }

    /**
     * Updates the parties but not the redirect parties, the pattern usage or the far-end fields.
     */
    final void updateCallInfo(CallPrivacyChangedEvent e)
    {
        bPrivacy = e.bPrivacy;
        bRemoteInUse = e.bRemoteInUse;
        reason = e.reason;
        parties(e.callingParty, e.calledParty, e.unModifiedCallingParty, e.unModifiedCalledParty, e.callingPartyName, e.calledPartyName,
                e.callingPartyDNInfo, e.calledPartyDNInfo);
    }

    /**
     * Same as a privacy change, plus the select status.
     */
    final void updateCallInfo(CallSelectChangedEvent e)
    {
        callSelectStatus = e.callSelectStatus;
        bPrivacy = e.bPrivacy;
        bRemoteInUse = e.bRemoteInUse;
        reason = e.reason;
        parties(e.callingParty, e.calledParty, e.unModifiedCallingParty, e.unModifiedCalledParty, e.callingPartyName, e.calledPartyName,
                e.callingPartyDNInfo, e.calledPartyDNInfo);
    }

    /**
     * Unlike the constructors, this leaves the select status and media fields untouched.
     */
    final void updateCallInfo(CallPresentEvent e)
    {
        callPresentable = true;
        parties(e.callingParty, e.calledParty, e.unModifiedCallingParty, e.unModifiedCalledParty, e.callingPartyName, e.calledPartyName,
                e.callingPartyDNInfo, e.calledPartyDNInfo);
        redirect(e.originalCalledParty, e.lastRedirectingParty, e.originalCalledPartyDNInfo, e.lastRedirectingPartyDNInfo);
        cgpnPatternUsage = e.cgpnPatternUsage;
        cdpnPatternUsage = e.cdpnPatternUsage;
        reason = e.reason;
        bPrivacy = e.bPrivacy;
        bRemoteInUse = e.bRemoteInUse;
        farEndpointType = e.farEndpointType;
        farEndpointCallManagerID = e.farEndpointCallManagerID;
    }

    final void updateCallInfo(CallPartyInfoChangedEvent e, Call call)
    {
        parties(e.callingParty, e.calledParty, e.unModifiedCallingParty, e.unModifiedCalledParty, e.callingPartyName, e.calledPartyName,
                e.callingPartyDNInfo, e.calledPartyDNInfo);
        redirect(e.originalCalledParty, e.lastRedirectingParty, e.originalCalledPartyDNInfo, e.lastRedirectingPartyDNInfo);
        cgpnPatternUsage = e.cgpnPatternUsage;
        cdpnPatternUsage = e.cdpnPatternUsage;
        reason = e.reason;
        bPrivacy = e.bPrivacy;
        bRemoteInUse = e.bRemoteInUse;
        farEndpointType = e.farEndPointType;
        farEndpointCallManagerID = e.farEndpointCallManagerID;
    }

    /**
     * Touches only the hunt fields.
     */
    final void updateCallInfo(LineHuntCallStatusEvent e)
    {
        huntPilotNumber = e.huntPilotNumber;
        huntPilotPartition = e.huntPilotPartition;
        huntStatus = e.huntStatus;
    }

    public String getCallingParty() { return callingParty; }
    public String getCalledParty() { return calledParty; }
    public String getUnModifiedCallingParty() { return unModifiedCallingParty; }
    public String getUnModifiedCalledParty() { return unModifiedCalledParty; }
    public String getOriginalParty() { return originalCalledParty; }
    public String getLastRedirectedParty() { return lastRedirectingParty; }
    public CCNPartyDnInfo getCallingPartyDnInfo() { return callingPartyDnInfo; }
    public CCNPartyDnInfo getCalledPartyDnInfo() { return calledPartyDnInfo; }
    public CCNPartyDnInfo getOriginalCalledPartyDnInfo() { return originalCalledPartyDnInfo; }
    public CCNPartyDnInfo getlastRedirectingPartyDnInfo() { return lastRedirectingPartyDnInfo; }
    public CCNPartyDnInfo getfwdDestinationPartyDnInfo() { return fwdDestinationPartyDnInfo; }
    public int getCgpnPatternUsage() { return cgpnPatternUsage; }
    public int getCdpnPatternUsage() { return cdpnPatternUsage; }
    public int getReason() { return reason; }
    public boolean isPrivacyOn() { return bPrivacy; }
    public boolean isRemoteInUse() { return bRemoteInUse; }
    public boolean getCallPresentable() { return callPresentable; }
}
