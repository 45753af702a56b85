package com.cisco.cti.protocol;

/**
 * The call counts of a line and the global call IDs of its calls.
 */
public class LineGetInfoResponse extends Response
{
    /**
     * The max and num counts are unchecked ints; nothing stops a num value exceeding its max.
     */
    public int maxActiveCalls;
    public int maxCallsOnHold;
    public int numActiveCalls;
    public int numCallsOnHold;
    public int numHoldPending;
    public int numParkedCalls;
    public int[] globalCallManagerIDs;
    public int[] globalCallIDs;

    /**
     * Both arrays are stored as passed, not copied; nothing here checks that their lengths agree
     * or match the counts.
     */
    public LineGetInfoResponse(int sequenceNumber, int maxActiveCalls, int maxCallsOnHold, int numActiveCalls, int numCallsOnHold, int numHoldPending, int numParkedCalls, int[] globalCallManagerIDs, int[] globalCallIDs)
    {
        super(sequenceNumber);
        this.maxActiveCalls = maxActiveCalls;
        this.maxCallsOnHold = maxCallsOnHold;
        this.numActiveCalls = numActiveCalls;
        this.numCallsOnHold = numCallsOnHold;
        this.numHoldPending = numHoldPending;
        this.numParkedCalls = numParkedCalls;
        this.globalCallManagerIDs = globalCallManagerIDs;
        this.globalCallIDs = globalCallIDs;
    }
}
