/*
 * Holds one call attribute in public fields set by the single constructor, and gives it value
 * equality. equals compares every field except callRecordingType: strings match when both are null
 * or equal, and the recorder arrays match as unordered multisets of CCNMultiForkingRecorderInfo,
 * whose own equality looks only at URI and type. hashCode mixes the same fields except
 * toneDirection, and sums the recorder hashes so that order has no effect. Equal objects therefore
 * hash alike. Both methods read the recorder array's length, so that array must not be null.
 */
package com.cisco.cti.client;

public final class CCNCallAttributeInfo
{
    public int callAttributeType;
    public String number;
    public String partition;
    public String  deviceName;
    public int  callID;
    public boolean existing;
    public int transactionID;
    public int toneDirection;
    public int callRecordingType;
    public int  forkingDeviceType;
    public String forkingDeviceName;
    public String  protocolReferenceGUID;
    public String  forkingClusterID;
    /**
     * Must be non-null because equals and hashCode read its length; an empty array is allowed, and
     * element order plays no part in equality.
     */
    public CCNMultiForkingRecorderInfo[] multiForkingRecorderInfo;
    /**
     * Every argument is stored by reference. The recorder array is shared with the caller, so
     * later changes to its elements change this object's equality and hash.
     */
    public CCNCallAttributeInfo(int callAttributeType,
                            String  number,
                            String  partition,
                            String  deviceName,
                            int     callID,
                            boolean existing,
                            int     transactionID,
                            int     toneDirection,
                            int     callRecordingType,
                            int     forkingDeviceType,
                            String  forkingDeviceName,
                            String  protocolReferenceGUID,
                            String  forkingClusterID,
                            CCNMultiForkingRecorderInfo[] multiForkingRecorderInfo)
    {
        this.callAttributeType = callAttributeType;
        this.number            = number;
        this.partition         = partition;
        this.deviceName        = deviceName;
        this.callID            = callID;
        this.existing          = existing;
        this.transactionID     = transactionID;
        this.toneDirection     = toneDirection;
        this.callRecordingType = callRecordingType;
        this.forkingDeviceType = forkingDeviceType;
        this.forkingDeviceName = forkingDeviceName;
        this.protocolReferenceGUID = protocolReferenceGUID;
        this.forkingClusterID = forkingClusterID;
        this.multiForkingRecorderInfo = multiForkingRecorderInfo;
    }

    public final boolean equals(Object o)
    {
        // Only another CCNCallAttributeInfo can match. The class is final, so no subclass instance
        // reaches the cast.
        if (o == null || !(o instanceof CCNCallAttributeInfo))
        {
            return false;
        }
        CCNCallAttributeInfo other = (CCNCallAttributeInfo) o;

        // Each of these six string flags follows the same rule: both null counts as a match, and
        // otherwise String.equals decides.
        boolean sn = (number                 == null ? other.number            == null : number.equals(other.number));
        boolean pn = (partition              == null ? other.partition         == null : partition.equals(other.partition));
        boolean dn = (deviceName             == null ? other.deviceName        == null : deviceName.equals(other.deviceName));
        boolean fdn =(forkingDeviceName      == null ? other.forkingDeviceName == null : forkingDeviceName.equals(other.forkingDeviceName));
        boolean pgn =(protocolReferenceGUID  == null ? other.protocolReferenceGUID == null : protocolReferenceGUID.equals(other.protocolReferenceGUID));
        boolean cln = (forkingClusterID      == null ? other.forkingClusterID  == null : forkingClusterID.equals(other.forkingClusterID));

        int matchCount = 0;
        boolean mfri = false;
        // Arrays of different lengths leave mfri false. Two empty arrays skip the loop with
        // matchCount 0, which equals length 0, so they match.
        if ( multiForkingRecorderInfo.length == other.multiForkingRecorderInfo.length )
        {
            // Copying the local elements into a Vector lets matches be consumed without touching
            // the field array. Vector.remove(Object) drops the first element the argument equals,
            // and null matches null.
            java.util.Vector unmatched = new java.util.Vector(java.util.Arrays.asList(multiForkingRecorderInfo));
            for(int i=0; i<multiForkingRecorderInfo.length;i++)
            {
                // Each element of the other array takes one equal local element out of the
                // unmatched ones, so [A, A] against [A, B] counts 1 and fails, and [A, A]
                // against [A, A] counts 2 and passes.
                if ( unmatched.remove( other.multiForkingRecorderInfo[i] ) )
                {
                    matchCount++;
                }
            }
            // The lengths are equal and each matched element was removed, so a full count means
            // both arrays hold the same recorders with the same multiplicities.
            if ( matchCount == multiForkingRecorderInfo.length )
            {
                mfri = true;
            }
        }

        // callRecordingType is not compared, so two attributes that differ only in it are equal.
        return  (sn)                               &&
                (pn)                               &&
                (dn)                               &&
                (other.callID            == callID)         &&
                (other.callAttributeType == callAttributeType)   &&
                (other.existing          == existing)       &&
                (other.transactionID     == transactionID)  &&
                (other.toneDirection     == toneDirection)  &&
                (other.forkingDeviceType == forkingDeviceType) &&
                (fdn) &&
                (pgn) &&
                (cln) &&
                (mfri);

    }

    /**
     * The recorder array's hashes are summed, so the order of the recorders does not matter here,
     * as in equals.
     */
    public final int hashCode()
    {
        // Uses the 17/37 polynomial mix. existing contributes 0 when true and 1 when false.
        // Leaving out toneDirection and callRecordingType keeps the hash valid, because equal
        // objects still agree on every mixed field.
        int result = 17;
        result = 37 * result + callAttributeType;
        result = 37 * result + ((number == null) ? 0 : number.hashCode());
        result = 37 * result + ((partition == null) ? 0 : partition.hashCode());
        result = 37 * result + ((deviceName == null) ? 0 : deviceName.hashCode());
        result = 37 * result + callID;
        result = 37 * result + (existing ? 0 : 1);
        result = 37 * result + transactionID;
        result = 37 * result + forkingDeviceType;
        result = 37 * result + ((forkingDeviceName == null) ? 0 : forkingDeviceName.hashCode());
        result = 37 * result + ((protocolReferenceGUID == null) ? 0 : protocolReferenceGUID.hashCode());
        result = 37 * result + ((forkingClusterID == null) ? 0 : forkingClusterID.hashCode());
        // Recorder hashes are added after the fields are mixed, so [A, B] and [B, A] give the same
        // result. Int overflow wraps silently, which does no harm to a hash.
        for (int k=0; k<multiForkingRecorderInfo.length; k++ )
        {
            if ( multiForkingRecorderInfo.length > 0 )
            {
                result += ((multiForkingRecorderInfo[k] == null) ? 0 : multiForkingRecorderInfo[k].hashCode());
            }
        }
        return result;
    }
}
