/*
 * Declares int device-type codes as interface constants in two groups, MODEL_ codes and
 * pre-defined STATION-style codes, with no methods. Many values appear in both groups: 1, 3, 4, 6,
 * 7, 8, 10, 12, 20000, 71, 72, 73, 503 and 635 each have one name in each group. A few models
 * carry different codes in each group. Callers compare a received int against these names, so
 * which name matches depends on the group being tested.
 */
package com.cisco.cti.client;

/**
 * Interface fields are implicitly public, static and final, so an implementing class sees them
 * unqualified. Several values repeat across the groups, so a switch cannot use, for example, both
 * MODEL_CTI_PORT and CTIPORT as case labels, since both are 72 and would be duplicate labels.
 */
public interface  DEVICETYPE
{

  // RETURNED DEVICES BEGIN
  
  // 30SPP
        public static final int MODEL_30SPP = 1;
        
  // 12SP
        public static final int MODEL_12SP = 3;
         
  // 12S
        public static final int MODEL_12S = 4;
        
  // TELECASTER
        public static final int MODEL_TELECASTER_BID = 6;    
        /**
         * 7 and 8 equal STATIONTELECASTERMGR and STATIONTELECASTERBUS below, just as 6 equals
         * STATIONTELECASTER, so a received 7 matches a name in either group.
         */
        public static final int MODEL_TELECASTER_MGR = 7;
        public static final int MODEL_TELECASTER_BUSINESS = 8;
        public static final int MODEL_CISCO_7970 = 30006;
        public static final int MODEL_CISCO_7971 = 119;  
  
  // IP_CONFERENCE_PHONE
        public static final int MODEL_IP_CONFERENCE_PHONE = 9;
        public static final int MODEL_CISCO_7936 = 30019;
        public static final int MODEL_CISCO_7937 = 431; 
  
  // VGC_PHONE
        public static final int MODEL_VGC_PHONE = 10;
        
  // ATA_186
        public static final int MODEL_ATA_186 = 12;
        /**
         * 550 has no counterpart in the pre-defined group, whereas MODEL_ATA_186 (12) equals
         * STATIONATA.
         */
        public static final int MODEL_CISCO_ATA_187 = 550;
        
  // ANALOG_PHONE
        public static final int MODEL_ANALOG_PHONE = 30027;
        
  // VIRTUAL_DEVICE
        public static final int MODEL_CTI_PORT = 72;
        /**
         * 72 and 73 equal CTIPORT and CTIROUTEPOINT, and MODEL_DEVICE_PILOT (71) equals PILOT, so
         * either name tests the same value.
         */
        public static final int MODEL_CTI_ROUTE_POINT = 73;
        
  // VIRTUAL_DEVICE - SOFTPHONE
        public static final int MODEL_CISCO_SOFTPHONE_SE_M = 30016;
        public static final int MODEL_CISCO_UNIFIED_COMMUNICATOR = 358;
        public static final int MODEL_CISCO_UNIFIED_MOBILE_COMMUNICATOR = 468;
        /**
         * 503 is also CUCSF in the pre-defined group.
         */
        public static final int MODEL_CLIENT_SERVICES_FRAMEWORK = 503;
        
  // VIRTUAL_DEVICE - DEVICE_PILOT
        public static final int MODEL_DEVICE_PILOT = 71;
        
  // ISDN BRI Phone
        public static final int MODEL_ISDN_BRI_PHONE = 30028;
        
  // VIRTUAL_DEVICE - CTI_REMOTE_DEVICE 
        public static final int MODEL_CTI_REMOTE_DEVICE = 635;
        /**
         * From here the values no longer follow the heading above; MODEL_CTI_REMOTE_DEVICE (635)
         * equals CTIREMOTEDEVICE below.
         */
        public static final int MODEL_CISCO_7925 = 484;
        public static final int MODEL_CISCO_8941 = 586;
        public static final int MODEL_CISCO_8945 = 585;
        public static final int MODEL_CISCO_8961 = 540;
        public static final int MODEL_CISCO_7961 = 30018;
        public static final int MODEL_CISCO_7961G_GE = 308;
        public static final int MODEL_CISCO_7941 = 115;
        public static final int MODEL_CISCO_7941G_GE = 309;
        public static final int MODEL_9951 = 537;
        public static final int MODEL_CISCO_9971 = 493;
        public static final int MODEL_CISCO_6901 = 547;
        public static final int MODEL_CISCO_6911 = 548;
        public static final int MODEL_CISCO_6921 = 495;
        public static final int MODEL_CISCO_6941 = 496;
        public static final int MODEL_CISCO_6945 = 564;
        public static final int MODEL_CISCO_6961 = 497;
        public static final int MODEL_CISCO_7962 = 404;
        public static final int MODEL_CISCO_7965 = 436;
        public static final int MODEL_CISCO_7942 = 434;
        public static final int MODEL_CISCO_7945 = 435;
        public static final int MODEL_CISCO_7975 = 437;
        public static final int MODEL_CISCO_7989 = 302;
        
        public static final int MODEL_CISCO_7926 = 577;
        public static final int MODEL_CISCO_7906 = 369;
        public static final int MODEL_CISCO_7911 = 307;
        /**
         * 20000 equals STATION7905 below. The next two MODEL_ values, 30007 and 30008, differ from
         * STATION7912 (20002) and STATION7902 (20001), so a code tested against one group's name
         * may miss the other's.
         */
        public static final int MODEL_CISCO_IP_PHONE_7905 = 20000;
        public static final int MODEL_CISCO_7912 = 30007;
        public static final int MODEL_CISCO_7902 = 30008;
        public static final int MODEL_7920 = 30002;
        public static final int MODEL_CP7921 = 365;
        public static final int MODEL_7931 = 348;
        public static final int MODEL_CISCO_CIUS = 593;
        public static final int MODEL_CISCO_CIUS_SP = 632;
        public static final int MODEL_7916_12_BUTTON_SIDECAR = 229;
        public static final int MODEL_7916_24_BUTTON_SIDECAR = 230;
        public static final int MODEL_7915_12_BUTTON_SIDECAR = 227;
        public static final int MODEL_7915_24_BUTTON_SIDECAR = 228;
        public static final int MODEL_14_BUTTON_SIDECAR = 124;
        public static final int MODEL_CKEM_36_BUTTON = 232;
		
  // Spark device
        public static final int MODEL_CTI_SPARK_DEVICE = 36235;
  // Dual Mode For Android
        public static final int MODEL_CISCO_DUAL_MODE_FOR_ANDROID = 575;
  // Tin Can Touch
        public static final int MODEL_TIN_CAN_TOUCH = 562;
  // Cisco Unified Communications for RTX
        public static final int MODEL_CISCO_UNIFIED_COMMUNICATIONS_FOR_RTX = 648;
  // Cisco Jabber for Tablet
        public static final int MODEL_CISCO_JABBER_FOR_TABLET = 652;
  
  // RETURNED DEVICES END
    
  // PRE-DEFINED DEVICES BEGIN
  
    public static final int STATION30SPPLUS = 1;
    /**
     * STATION12SPPLUS (2) and STATION30VIP (5) have no MODEL_ constant with the same value.
     */
    public static final int STATION12SPPLUS = 2;
    public static final int STATION12SP = 3;
    public static final int STATION12 = 4;
    public static final int STATION30VIP = 5;
    public static final int STATIONTELECASTER = 6;
    public static final int STATIONTELECASTERMGR = 7;
    public static final int STATIONTELECASTERBUS = 8;
    public static final int STATIONVGC = 10;
    public static final int STATIONATA = 12;
    public static final int VIRTUAL30SPPLUS = 20;
    public static final int ANALOGACCESS = 30;
    public static final int DIGITALACCESSPRI = 40;
    public static final int DIGITALACCESST1 = 41;
    public static final int CONFERENCEBRIDGE = 50;
    public static final int H225 = 60;
    public static final int MUSICONHOLD = 70;
    public static final int PILOT = 71;
    public static final int CTIPORT = 72;
    public static final int CTIROUTEPOINT = 73;
    public static final int VOICEINBOX = 80;
    public static final int VOICEINBOXADMIN = 81;
    public static final int LINEANNUNCIATOR = 82;
        public static final int APPCONTROLLEDCONFERENCEBRIDGE = 84;
    public static final int ROUTEPOINT = 90;
    public static final int ROUTEGROUP = 91;
    public static final int LOADSIMULATOR = 100;

    /**
     * This block runs from 20000 to 20003. Only 20000 is shared with a MODEL_ constant; the other
     * three values appear only here.
     */
    public static final int STATION7905 = 20000;
    public static final int STATION7902 = 20001;
    public static final int STATION7912 = 20002;
    public static final int STATION7935 = 20003;
        /**
         * These two repeat MODEL_CTI_REMOTE_DEVICE and MODEL_CLIENT_SERVICES_FRAMEWORK exactly, so
         * both groups name the same 635 and 503 codes.
         */
        public static final int CTIREMOTEDEVICE = 635;
        public static final int CUCSF = 503;

  // PRE-DEFINED DEVICES END
}
