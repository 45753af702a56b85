package com.cisco.cti.protocol;

/**
 * The line events the client asks the server for, from the observer's switches.
 */
public class LineEventFilter
{
    /**
     * No constructor, so every switch starts false and each wanted event type must be set to true.
     */
    public boolean lineForwardAllStatus;
    public boolean lineInfoChanged;
    public boolean autoAcceptStatus;
    public boolean intercomInfoChanged;
    public boolean recordingConfigChanged;
    public boolean parkStatus;
    public boolean monitoringTerminated;
    public boolean ring;
    public boolean dtmf;
    public boolean newCall;
    public boolean existingCall;
    public boolean callStateChanged;
    public boolean callPartyInfoChanged;
    public boolean globalCallIDChanged;
    public boolean lineHuntCallStatus;
}
