package com.cisco.cti.protocol;

/**
 * Redirects a call to another number.
 */
public class CallRedirectRequest extends CallRequest
{
    /**
     * Every field is public and mutable, so a caller can still change the request after
     * construction.
     */
    public String destination;
    public boolean flash;
    public int lineStateOptions;
    public int consultCallLineStateOption;
    public int primaryCallLineStateOption;
    public String mediaTermination;
    public String redirectionReason;
    /**
     * An int here, while CallSelectChangedEvent keeps its Pi flags as booleans.
     */
    public int redirectingNumberIsPI;
    public String globalizedCalledPartyNumber;
    public String calledPartyFullName;
    public int callingPartyNumberType;
    public byte[] userData;
    public String partition;

    /**
     * Eighteen positional parameters with runs of same-typed ints and strings, so a swapped pair
     * compiles silently. userData is kept as the caller's array, not copied.
     */
    public CallRedirectRequest(int sequenceNumber, int lineCallManagerID, int lineID, int callCallManagerID, int callLegID, String destination, boolean flash, int lineStateOptions, int consultCallLineStateOption, int primaryCallLineStateOption, String mediaTermination, String redirectionReason, int redirectingNumberIsPI, String globalizedCalledPartyNumber, String calledPartyFullName, int callingPartyNumberType, byte[] userData, String partition)
    {
        super(sequenceNumber, lineCallManagerID, lineID, callCallManagerID, callLegID);
        this.destination = destination;
        this.flash = flash;
        this.lineStateOptions = lineStateOptions;
        this.consultCallLineStateOption = consultCallLineStateOption;
        this.primaryCallLineStateOption = primaryCallLineStateOption;
        this.mediaTermination = mediaTermination;
        this.redirectionReason = redirectionReason;
        this.redirectingNumberIsPI = redirectingNumberIsPI;
        this.globalizedCalledPartyNumber = globalizedCalledPartyNumber;
        this.calledPartyFullName = calledPartyFullName;
        this.callingPartyNumberType = callingPartyNumberType;
        this.userData = userData;
        this.partition = partition;
    }
}
