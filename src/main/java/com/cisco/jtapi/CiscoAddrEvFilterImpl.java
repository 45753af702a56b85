package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoAddrEvFilter;

/**
 * The Cisco address events an address delivers. The intercom events are on, the others off until
 * the application turns them on. The park status, monitoring terminated and intercom switches are
 * also sent to the lines (the CTI part); recording config and voice-mail pilot are decided here only.
 */
final class CiscoAddrEvFilterImpl implements CiscoAddrEvFilter {
    /**
     * The two intercom switches start on. The other four stay off until set.
     */
    private boolean intercomInfoChanged = true;
    private boolean intercomInfoRestorationFailed = true;
    private boolean monitoringTerminated;
    private boolean parkStatus;
    private boolean recordingConfigChanged;
    private boolean voiceMailPilotChanged;

    public boolean getCiscoAddrIntercomInfoChangedEvFilter() {
        return intercomInfoChanged;
    }

    public void setCiscoAddrIntercomInfoChangedEvFilter(boolean enable) {
        intercomInfoChanged = enable;
    }

    /**
     * No setter exists here, so only copyFrom changes this switch.
     */
    public boolean getCiscoAddrIntercomInfoRestorationFailedEvFilter() {
        return intercomInfoRestorationFailed;
    }

    public boolean getCiscoAddrMonitoringTerminatedEvFilter() {
        return monitoringTerminated;
    }

    public void setCiscoAddrMonitoringTerminatedEvFilter(boolean enable) {
        monitoringTerminated = enable;
    }

    public boolean getCiscoAddrParkStatusEvFilter() {
        return parkStatus;
    }

    public void setCiscoAddrParkStatusEvFilter(boolean enable) {
        parkStatus = enable;
    }

    public boolean getCiscoAddrRecordingConfigChangedEvFilter() {
        return recordingConfigChanged;
    }

    public void setCiscoAddrRecordingConfigChangedEvFilter(boolean enable) {
        recordingConfigChanged = enable;
    }

    public boolean getCiscoAddrVoiceMailPilotChangedEvFilter() {
        return voiceMailPilotChanged;
    }

    public void setCiscoAddrVoiceMailPilotChangedEvFilter(boolean enable) {
        voiceMailPilotChanged = enable;
    }

    /**
     * True when a switch the lines filter on differs in the other filter.
     */
    boolean isCTIFilterChanged(CiscoAddrEvFilter other) {
        // Recording config and voice-mail pilot are left out because the lines never see them. A
        // change to those alone gives false, and the lines need no update.
        return intercomInfoChanged != other.getCiscoAddrIntercomInfoChangedEvFilter()
                || intercomInfoRestorationFailed != other.getCiscoAddrIntercomInfoRestorationFailedEvFilter()
                || monitoringTerminated != other.getCiscoAddrMonitoringTerminatedEvFilter()
                || parkStatus != other.getCiscoAddrParkStatusEvFilter();
    }

    /**
     * Takes over every switch of the other filter.
     */
    void copyFrom(CiscoAddrEvFilter other) {
        // All six switches are copied, including the two decided here only.
        intercomInfoChanged = other.getCiscoAddrIntercomInfoChangedEvFilter();
        intercomInfoRestorationFailed = other.getCiscoAddrIntercomInfoRestorationFailedEvFilter();
        monitoringTerminated = other.getCiscoAddrMonitoringTerminatedEvFilter();
        parkStatus = other.getCiscoAddrParkStatusEvFilter();
        recordingConfigChanged = other.getCiscoAddrRecordingConfigChangedEvFilter();
        voiceMailPilotChanged = other.getCiscoAddrVoiceMailPilotChangedEvFilter();
    }

    CiscoAddrEvFilterImpl cloneFilter() {
        // An independent copy: later changes to either filter leave the other as it was.
        CiscoAddrEvFilterImpl copy = new CiscoAddrEvFilterImpl();
        copy.copyFrom(this);
        return copy;
    }
}
