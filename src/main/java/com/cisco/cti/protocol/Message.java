package com.cisco.cti.protocol;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * Root of every message exchanged with the CTI server. A message is its public instance fields;
 * its ID on the wire is the position of its class name in NAMES.
 */
public abstract class Message
{
    /** The message classes; a class keeps its ID as long as names are only appended. */
    static final String[] NAMES = {
        "Heartbeat", "FailureResponse",
        "ProviderInitRequest", "ProviderInitResponse", "ProviderOpenRequest", "ProviderOpenResponse",
        "ProviderOpenCompletedEvent", "ProviderGetCapabilitiesRequest", "ProviderGetCapabilitiesResponse",
        "ProviderGetMonitorDNInfoRequest", "ProviderGetMonitorDNInfoResponse",
        "GetMonitorDNFetchRequest", "GetMonitorDNFetchResponse", "GetMonitorDNCloseRequest", "GetMonitorDNCloseResponse",
        "ProviderGetAllDevicesAndLinesRequest", "ProviderGetAllDevicesAndLinesResponse",
        "ProviderGetAllDevicesAndLinesCompletedEvent", "ProviderGetSingleDeviceAndLinesRequest",
        "ProviderGetSingleDeviceAndLinesResponse", "ProviderGetSingleDeviceAndLinesCompletedEvent",
        "DeviceLineInfoEvent", "ProviderCloseRequest", "ProviderCloseResponse", "ProviderClosedEvent",
        "ProviderOutOfServiceEvent", "ProviderAllocateGlobalCallHandleRequest", "ProviderAllocateGlobalCallHandleResponse",
        "DeviceGetConfigInfoRequest", "DeviceGetConfigInfoResponse",
        "ProviderDeviceAcquireRequest", "ProviderDeviceAcquireResponse",
        "ProviderDeviceDeAcquireRequest", "ProviderDeviceDeAcquireResponse", "ProviderDeviceDeAcquiredEvent",
        "ProviderRegisterFeatureActivationRequest", "ProviderRegisterFeatureActivationResponse",
        "ProviderFeatureActivatedEvent", "ProviderFeatureActivationUnRegisteredEvent",
        "ProviderPickupNotificationRegisterRequest", "ProviderPickupNotificationRegisterResponse",
        "ProviderPickupNotificationUnregisterRequest", "ProviderPickupNotificationUnregisterResponse",
        "ProviderPickupNotificationRegistrationClosedEvent", "ProviderCallPickupAlertEvent",
        "DeviceRegisteredEventWithLineInfo", "DeviceUnregisteredEvent", "DeviceRegisteredEvent",
        "ProviderUserChangedEvent", "ProviderDeviceEMLoginStatusChangedEvent", "ProviderCallParkDNChangedEvent",
        "ProviderDeviceConfigurationChangedEvent", "ProviderDeviceConfigurationChangedEvent_V2",
        "ProviderDeviceLineAssociatedInfoEvent", "ProviderDeviceIPAddressChangedEvent",
        "ProviderDeviceMultiMediaCapabilityChangedEvent", "NewCallEvent", "CallCloseRequest", "CallCloseResponse",
        "CallIntercomTalkbackRequest", "CallIntercomTalkbackResponse", "CallDialRequest", "CallDialResponse",
        "CallPlayToneRequest", "CallPlayToneResponse", "CallPlayDtmfRequest", "CallPlayDtmfResponse",
        "CallAcceptRequest", "CallAcceptResponse", "CallAnswerRequest", "CallAnswerResponse",
        "CallStopAnnouncementRequest", "CallStopAnnouncementResponse", "CallDisconnectRequest",
        "CallDisconnectResponse", "CallConferenceDropPartyRequest", "CallConferenceDropPartyResponse",
        "CallGetInfoRequest", "CallGetInfoResponse", "CallHoldRequest", "CallHoldResponse", "CallRetrieveRequest",
        "CallRetrieveResponse", "CallSetupConferenceRequest", "CallSetupConferenceResponse",
        "CallCompleteConferenceRequest", "CallCompleteConferenceResponse", "CallSetupTransferRequest",
        "CallSetupTransferResponse", "CallCompleteTransferRequest", "CallCompleteTransferResponse",
        "CallDirectTransferRequest", "CallDirectTransferResponse", "CallJoinRequest", "CallJoinResponse",
        "CallBlindConferenceRequest", "CallBlindConferenceResponse", "CallRedirectRequest", "CallRedirectResponse",
        "CallParkRequest", "CallParkResponse", "CallRecordingStartRequest", "CallRecordingStartResponse",
        "CallStopRecordingRequest", "CallStopRecordingResponse", "CallStartSendMediaToBIBRequest",
        "CallStartSendMediaToBIBResponse", "CallStopSendMediaToBIBRequest", "CallStopSendMediaToBIBResponse",
        "LineCallMonitorUpdateRequest", "LineCallMonitorUpdateResponse", "CallStateChangedEvent_V2",
        "CallClosedEvent", "DtmfEvent", "RingEvent", "ToneChangedEvent", "GlobalCallHandleChangedEvent",
        "CallPartyInfoChangedEvent", "CallPlayDTMFCompleteEvent", "CallConferenceStateChangedEvent",
        "CallPrivacyChangedEvent", "CallSelectChangedEvent", "CallHoldReversionEvent", "CallRecordingStartedEvent",
        "CallRecordingEndedEvent", "CallRecordingFailedEvent", "CallMonitoringStartedEvent",
        "CallMonitoringEndedEvent", "CallMonitorUpdatedEvent", "CallAttributeInfoEvent",
        "CallSecurityStatusUpdateEvent", "CallPresentEvent", "CallFeatureCancelledEvent", "CallOrphanStatusEvent",
        "CallSendMediaToBIBStartedEvent", "CallSendMediaToBIBEndedEvent", "CallAnnouncementStartedEvent",
        "CallAnnouncementEndedEvent", "CallAnnouncementErrorEvent", "LineHuntCallStatusEvent",
        "LineOpenRequest", "LineOpenResponse", "LineCloseRequest", "LineCloseResponse", "LineChangeEventFilterRequest",
        "LineChangeEventFilterResponse", "LineGetInfoRequest", "LineGetInfoResponse", "LineCallForwardSetRequest",
        "LineCallForwardSetResponse", "LineCallForwardGetRequest", "LineCallForwardGetResponse",
        "LineSetMessageWaitingRequest", "LineSetMessageWaitingResponse", "LineSetRingerStatusRequest",
        "LineSetRingerStatusResponse", "LineSetAutoAcceptStatusRequest", "LineSetAutoAcceptStatusResponse",
        "LineSetIntercomInfoRequest", "LineSetIntercomInfoResponse", "LineResetIntercomTargetRequest",
        "LineResetIntercomTargetResponse", "LineConnectRequest", "LineConnectResponse", "LineUnParkRequest",
        "LineUnParkResponse", "LinePickupRequest", "LinePickupResponse", "LineCreatePersistentCallRequest",
        "LineCreatePersistentCallResponse", "LineDisconnectPersistentCallRequest", "LineDisconnectPersistentCallResponse",
        "LineStartAnnouncementRequest", "LineStartAnnouncementResponse", "LineStartMonitorRequest",
        "LineStartMonitorResponse", "LineInServiceEvent", "LineOutOfServiceEvent", "LineClosedEvent",
        "LineCallForwardChangedEvent", "LineAutoAcceptStatusChangedEvent", "LineIntercomInfoChangedEvent",
        "LineParkStatusEvent",
    };

    /**
     * Maps a message class to its wire ID. It is filled only under loadClasses' lock. Hashtable
     * synchronizes each get and put.
     */
    private static final Hashtable ids = new Hashtable();
    /**
     * The inverse of ids: maps a wire ID to its message class.
     */
    private static final Hashtable classes = new Hashtable();
    /**
     * Caches fieldsOf per class. Two threads may both compute an entry; they build equal arrays,
     * so either may stay.
     */
    private static final Hashtable fields = new Hashtable();

    /**
     * Loads every message class, so the receive thread finds them ready. Repeated calls do nothing.
     */
    public static synchronized void loadClasses() throws ClassNotFoundException
    {
        // ids is filled only inside this synchronized method, so a non-empty table means the loop
        // has already run.
        if (!ids.isEmpty())
            return;
        for (int i = 0; i < NAMES.length; i++)
        {
            // Every name needs a class of that name in this package, or ClassNotFoundException
            // ends the load.
            Class c = Class.forName("com.cisco.cti.protocol." + NAMES[i]);
            ids.put(c, Integer.valueOf(i));
            classes.put(Integer.valueOf(i), c);
        }
    }

    static int getMessageID(Class c) throws ClassNotFoundException
    {
        // Loads on demand, so writers need not call loadClasses first.
        loadClasses();
        Integer id = (Integer) ids.get(c);
        // Classes that travel only nested, such as PartyDNInfo, are not in NAMES and end up here.
        if (id == null)
            throw new IllegalArgumentException(c.getName() + " has no message ID");
        return id.intValue();
    }

    static Class getMessageClass(int id) throws ClassNotFoundException
    {
        loadClasses();
        // Null for any ID outside 0 to NAMES.length - 1, negatives included; MessageInputStream
        // turns that into UnknownMessageException.
        return (Class) classes.get(Integer.valueOf(id));
    }

    /**
     * The public instance fields of a class, those of its superclasses first, each class's sorted
     * by name so both ends agree whatever order their JVM reports.
     */
    static Field[] fieldsOf(Class c)
    {
        // The cached array is shared by every caller and must not be modified.
        Field[] f = (Field[]) fields.get(c);
        if (f == null)
        {
            // getDeclaredFields has no guaranteed order, hence the sort below.
            Field[] own = c.getDeclaredFields();
            // String order compares char codes, so capitals sort before lower case: callLegID
            // comes before calledParty. Renaming a field can move it on the wire.
            Arrays.sort(own, Comparator.comparing(Field::getName));
            // Recursion ends at Object, whose superclass is null and which declares no fields.
            // This is why superclass fields lead.
            Field[] inherited = c.getSuperclass() == null ? new Field[0] : fieldsOf(c.getSuperclass());
            // Sized for the case where every own field is public and non-static; it is trimmed to
            // n below.
            f = Arrays.copyOf(inherited, inherited.length + own.length);
            int n = inherited.length;
            // Private, protected, package and static fields are neither written nor set on read;
            // they keep what the constructor gives them.
            for (int i = 0; i < own.length; i++)
                if (Modifier.isPublic(own[i].getModifiers()) && !Modifier.isStatic(own[i].getModifiers()))
                    f[n++] = own[i];
            f = Arrays.copyOf(f, n);
            fields.put(c, f);
        }
        return f;
    }

    /**
     * Creates an instance through the constructor with the fewest parameters, given zeros and
     * nulls; the caller then sets every field.
     */
    static Object newInstance(Class c) throws Exception
    {
        // A class without a declared constructor still reports its default one here.
        Constructor[] all = c.getDeclaredConstructors();
        Constructor k = all[0];
        // On a tie the first one returned wins, and reflection gives no fixed order, so keep a
        // single shortest constructor.
        for (int i = 1; i < all.length; i++)
            if (all[i].getParameterCount() < k.getParameterCount())
                k = all[i];
        Class[] types = k.getParameterTypes();
        Object[] args = new Object[types.length];
        // A one-element primitive array holds that type's default, which gives a boxed 0 or false;
        // reference parameters stay null.
        for (int i = 0; i < types.length; i++)
            if (types[i].isPrimitive())
                args[i] = Array.get(Array.newInstance(types[i], 1), 0);
        // Lets a private or package-private constructor be used as well.
        k.setAccessible(true);
        return k.newInstance(args);
    }

    /**
     * Text for logs and toString. Strings, numbers and booleans print as themselves, and null
     * prints as "null".
     */
    static String describe(Object o)
    {
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean)
            return String.valueOf(o);
        // Byte arrays show only their length, for example byte[16], never their contents.
        if (o instanceof byte[])
            return "byte[" + ((byte[]) o).length + "]";
        if (o.getClass().isArray())
        {
            StringBuffer sb = new StringBuffer("[");
            for (int i = 0; i < Array.getLength(o); i++)
                sb.append(i == 0 ? "" : ",").append(describe(Array.get(o, i)));
            return sb.append("]").toString();
        }
        // Other objects print as SimpleName{field=value ...} in wire field order, with nested
        // values described recursively.
        StringBuffer sb = new StringBuffer(o.getClass().getSimpleName()).append("{");
        Field[] f = fieldsOf(o.getClass());
        try
        {
            for (int i = 0; i < f.length; i++)
                sb.append(i == 0 ? "" : " ").append(f[i].getName()).append("=").append(describe(f[i].get(o)));
        }
        catch (IllegalAccessException e)
        {
            sb.append(e);
        }
        return sb.append("}").toString();
    }

    public String toString()
    {
        return describe(this);
    }
}
