package com.cisco.cti.client;

import java.util.Enumeration;

/**
 * A line on a CTI device; call and feature operations on it report failures as CCNException.
 */
public interface ICCNLine {

      /**
       * An empty name and a 0 id are the defaults when no specific media device or resource is
       * given.
       */
      public static final String DEFAULT_MEDIA_DEVICE_NAME = "";
      public static final int DEFAULT_MEDIA_RESOURCE_ID = 0;
        /**
         * @return Return true if the line is opened.
         */
        public boolean isOpen();
        
        /**
         * Open the line. When the line is opened, the specified line events will
         * be fired until you close the line. In order to use the line as if
         * you own it, you must open it.
         * 
         * @param se
         *            The event sink for line events.
         * @throws CCNException
         *             if the operation fails
         */
        public void        Open(ICCNLineEvents observer) throws CCNException;
        
        /**
         * Construct a new outbound call object, and initiate a call.
         * 
         * @param globalCallID
         *            The global call identifier to associate with the call.
         * @param destination
         *            The destination number of the call
         * @param partition
         *            The partition of the destination.
         * @param locale
         *            Holdover from IPPhone, don't use.
         * @param source
         *            The optional source device name.
         * @param type
         *            The CallAttribute of the call.
         * @param features
         *            The CallMgrCallFeature to associate with the call;.
         * @throws CCNException
         *             if the operation fails
         */
        public void      Connect(CCNGlobalCallID globalCallID,
                                 String          destination,
                                 String                   partition,
                                 byte[]          locale,
                                 String          source,
                                 int             type,
                                 int                      features) throws CCNException;
 
         /**
         * Update the message waiting for a specific line.
         * 
         * @param message
         *            The number on which the message is waiting
         * @param messageStatus
         *            The status of the message waiting
         * @throws CCNException
         *             if the operation fails
         */
         public void   SetMessageWaiting(String message , 
        		                         int messageStatus, 
                                         boolean mwiType,
                                         int messageCount, 
                                         int recorderType, 
                                         boolean secure,
                                         int priority, 
                                         int mwiDestinationType,
                                         boolean statusAlreadyCorrect,
                                         int mwiOptionsType,
                                         int    caller,
                                         boolean statusUpdate,
                                         int urgentCount,
                                         int messagesWaiting) throws CCNException;

        /**
         * Close the line. This is a directive to release self-ownership of the
         * line.
         * 
         * @throws CCNException
         *             if the operation fails
         */
        public void  Close() throws CCNException;
        
        /**
         * Return an enumeration of the active outbound calls on this line.
         * 
         * @return an enumeration of the active outbound calls on this line.
         */
        public Enumeration                          EnumerateCalls();

        /**
         * Return the object of the phone to which this line is attached.
         * 
         * @return the object of the phone to which this line is attached.
         */
        public ICCNDevice                        getDevice();
        
        /**
         * Return the name of the line.
         * 
         * @return the name of the line.
         */
        public String                               getName();
        
        /**
         * Return the instance of the line.
         * 
         * @return the instance of the line.
         */
        public int                                 getInstance();
        /**
         * Return the state of the line.
         * 
         * @return the state of the line.
         */
        public int                                  getState();
        /**
         * Determine if the line is restricted
         * 
         * @return true if the line is restricted.
         */
        public boolean                            isRestricted();
        /**
         * Sets the event subscriptions on this line.
         * 
         * @throws CCNException
         *             if the operation fails
         */
        public void               ChangeEventFilter() throws CCNException;
        /**
         * Gets the line information.
         *          
         * @throws CCNException
         *             if the operation fails
         */      
        public ICCNLineInfo       getInfo() throws CCNException;

        /**
         * Sets the call forwarding attributes.
         *          
         * @throws CCNException
         *             if the operation fails
         */      
        public void        SetCallForward( CCNCallForwardInformation[] cfwdInfo ) throws CCNException;

        /**
         * Gets the call forwarding information.
         *          
         * @throws CCNException
         *             if the operation fails
         */      
        public CCNCallForwardInformation[]    getCtiForwarding() throws CCNException;

        /**
         * Sets the ringer status.
         *          
         * @throws CCNException
         *             if the operation fails
         */      
        public void         SetRingerStatus(int ringer) throws CCNException;

        /**
         * UnPark a call parked to some DN.
         * 
         */  
        public void      UnPark(CCNGlobalCallID globalCallID,
                                            String          to,
                                         String          source) throws CCNException;
        
        /**
         * Sets the AutoAcceptStatus of this line.
         * 
         * @param autoAcceptStatus
         *            the new auto-accept status.
         * @throws CCNException
         *             if the operation fails
         */
        public void              setAutoAcceptStatus(int autoAcceptStatus) throws CCNException;
        
        /**
         * @return Return the auto-accept status of the line.
         */
        public int                       getAutoAcceptStatus();

        /**
         * ASCII form of the display name; the Unicode form comes from getUnicodeDisplayName.
         */
        public String                              getDisplayName();

        /**
         * Unicode form of the display name, kept apart from the ASCII form.
         */
        public String                              getUnicodeDisplayName();

        /**
         * Partition of this line's number; the number and partition together identify the
         * directory number.
         */
        public String                              getPartition();

        /**
         * Auto-answer setting as an integer code; it is separate from the auto-accept status.
         */
        public int                                 getAutoAnswerStatus();

        /**
         * True when this is an intercom line; the intercom target getters below are meaningful
         * only on such lines.
         */
        public boolean                             isIntercomLine();

        /**
         * Tells whether a target has been set through setIntercomInfo rather than only the default
         * existing.
         */
        public boolean                             isIntercomTargetSet();

        /**
         * Default intercom target, kept apart from the current one so resetIntercomTarget can fall
         * back to it.
         */
        public String                              getDefaultIntercomTargetNumber();

        /**
         * ASCII label of the default intercom target.
         */
        public String                              getDefaultIntercomTargetAsciiLabel();

        /**
         * Unicode label of the default intercom target.
         */
        public String                              getDefaultIntercomTargetUnicodeLabel();

        /**
         * Current intercom target number.
         */
        public String                              getIntercomTargetNumber();

        /**
         * ASCII label of the current intercom target.
         */
        public String                              getIntercomTargetAsciiLabel();

        /**
         * Unicode label of the current intercom target.
         */
        public String                              getIntercomTargetUnicodeLabel();

        /**
         * The three strings appear to match the target number, ASCII label and Unicode label read
         * by the getters above.
         */
        public void                              setIntercomInfo(final String intercomTargetNumber, final String intercomTargetAsciiLabel, final String intercomTargetUnicodeLabel) throws CCNException;

        /**
         * Clears the current intercom target.
         */
        public void                              resetIntercomTarget() throws CCNException;

        /**
         * Recording config information.
         *          
         */      
        public int        getRecordingConfig();
        
        /**
         * Start monitoring a call.
         * @param globalCallID the globalcall id of the source.
         * @param source The name of the source device.
         *
         */
        public void startMonitor(final CCNGlobalCallID globalCallID,
                final String source,final String partition,
                final String targetDevice,final int recType,final int targetType,final int targetInstance) throws CCNException;

        /**
         * Call pickup on a line.
         * @param pickupType The type of pickup.
         * @param source The name of the source device.
         *
         */
        public CCNGlobalCallID       Pickup(int pickupType, String source) throws CCNException;
        
        /**
         * Return the pickup group number for a line.
         * 
         * @return the pickup group number for a line.
         */

        public String                    getPickupGroupNumber();

        /**
         * Partition that goes with the pickup group number.
         */
        public String                    getPickupGroupPartition();

        /**
         * Maximum calls the line can hold at once.
         */
        public int                       getMaxCalls();

        /**
         * Number of calls on the line at which it is treated as busy.
         */
        public int                       getBusyTrigger();

        /**
         * ASCII line label; the Unicode label comes from getUnicodeLabel.
         */
        public String                    getAsciiLabel();

        /**
         * Unicode line label.
         */
        public String                    getUnicodeLabel();

        /**
         * Voice mail pilot number for this line.
         */
        public String                    getVMPilotDN();

        /**
         * Starts a call to the given number and partition, tied to the given global call id.
         */
        public void                      createPersistentCall(CCNGlobalCallID globalCallId, String to, String toPartition) throws CCNException;

        /**
         * Plays the named announcement audio on the call with the given global call id.
         */
        public void                      startAnnouncement(CCNGlobalCallID globalCallId, String audio) throws CCNException;

        /**
         * Handles a change in the auto-accept status; the int is the new status code.
         */
        public void                      processAutoAcceptStatusChanged(int paramInt);
}
