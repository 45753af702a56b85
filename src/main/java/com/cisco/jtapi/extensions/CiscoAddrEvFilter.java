package com.cisco.jtapi.extensions;

/**
 * Tells which Cisco address events an address delivers to its observers. An address takes a
 * copy in setFilter and hands out a copy in getFilter.
 */
public interface CiscoAddrEvFilter {
    boolean getCiscoAddrIntercomInfoChangedEvFilter();

    void setCiscoAddrIntercomInfoChangedEvFilter(boolean enable);

    /**
     * Only a getter is declared for this filter.
     */
    boolean getCiscoAddrIntercomInfoRestorationFailedEvFilter();

    boolean getCiscoAddrMonitoringTerminatedEvFilter();

    void setCiscoAddrMonitoringTerminatedEvFilter(boolean enable);

    boolean getCiscoAddrParkStatusEvFilter();

    void setCiscoAddrParkStatusEvFilter(boolean enable);

    boolean getCiscoAddrRecordingConfigChangedEvFilter();

    void setCiscoAddrRecordingConfigChangedEvFilter(boolean enable);

    boolean getCiscoAddrVoiceMailPilotChangedEvFilter();

    void setCiscoAddrVoiceMailPilotChangedEvFilter(boolean enable);
}
