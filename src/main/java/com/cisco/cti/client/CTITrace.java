package com.cisco.cti.client;

/**
 * Turns the CTI client's codes and info objects into trace text. Codes are written as their
 * numbers.
 */
public final class CTITrace
{
    private CTITrace()
    {
    }

    public static String callState(int state)
    {
        return String.valueOf(state);
    }

    public static String callStateCause(int cause)
    {
        return String.valueOf(cause);
    }

    public static String destinationType(int type)
    {
        return String.valueOf(type);
    }

    public static String featureID(int id)
    {
        return String.valueOf(id);
    }

    public static String parkState(int state)
    {
        return String.valueOf(state);
    }

    public static String recordConfig(int config)
    {
        return String.valueOf(config);
    }

    public static String tone(int tone)
    {
        return String.valueOf(tone);
    }

    public static String whichCodeRequired(int code)
    {
        return String.valueOf(code);
    }

    /**
     * A null array gives "null" and an empty one gives ""; a null element throws
     * NullPointerException when its getters are called.
     */
    public static String callForwardInfoToString(CCNCallForwardInformation[] info)
    {
        if (info == null)
            return "null";
        final StringBuffer b = new StringBuffer();
        for (int i = 0; i < info.length; i++)
            b.append("[type=").append(info[i].getForwardType()).append(" destination=").append(info[i].getForwardDestination()).append("]");
        return b.toString();
    }

    /**
     * One bracketed entry per participant, holding its number, state and call id; a null array
     * gives "null" and an empty one "".
     */
    public static String participantInfoToString(CCNParticipantInfo[] parties)
    {
        if (parties == null)
            return "null";
        final StringBuffer b = new StringBuffer();
        for (int i = 0; i < parties.length; i++)
            b.append("[").append(parties[i].number).append(" state=").append(parties[i].state)
                .append(" call=").append(parties[i].callID).append("]");
        return b.toString();
    }

    /**
     * A null info gives "null"; otherwise each getter is read once into a single bracketed line.
     */
    public static String decodeCallInfo(ICCNCallInfo info)
    {
        if (info == null)
            return "null";
        return "[calling=" + info.getCallingParty() + " called=" + info.getCalledParty() + " original=" + info.getOriginalParty()
            + " lastRedirected=" + info.getLastRedirectedParty() + " reason=" + info.getReason() + " privacy="
            + info.isPrivacyOn() + " remoteInUse=" + info.isRemoteInUse() + "]";
    }

    /**
     * Counts print as current/maximum, for example "active=1/4"; hold-pending and parked counts
     * have no maximum beside them.
     */
    public static String decodeLineInfo(ICCNLineInfo info)
    {
        if (info == null)
            return "null";
        return "[active=" + info.getNumActiveCalls() + "/" + info.getMaxActiveCalls() + " held=" + info.getNumCallsOnHold() + "/"
            + info.getMaxCallsOnHold() + " holdPending=" + info.getNumHoldPending() + " parked=" + info.getNumParkedCalls() + "]";
    }
}
