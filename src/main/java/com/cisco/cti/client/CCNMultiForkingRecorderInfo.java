/*
 * Describes one recorder by status, type, URI and error message, and gives it an identity of URI
 * plus type only. equals and hashCode both ignore status and error message, so a recorder keeps
 * matching after its public status fields change. CCNCallAttributeInfo relies on this identity
 * when it compares recorder arrays.
 */
package com.cisco.cti.client;

public final class CCNMultiForkingRecorderInfo
{
    public int recorderStatus = 0;
    public int recorderType = 0;
    /**
     * Defaults to empty so that no-arg instances compare without error. The constructor must not
     * be given a null URI, because equals calls recorderURI.equals.
     */
    public String recorderURI = "";
    public String recorderErrorMsg = "";

    public CCNMultiForkingRecorderInfo(){}

    public CCNMultiForkingRecorderInfo( final int recorderStatus, final int recorderType, final String recorderURI, final String recorderErrorMsg )
    {
        this.recorderStatus = recorderStatus;
        this.recorderType = recorderType;
        this.recorderURI = recorderURI;
        this.recorderErrorMsg = recorderErrorMsg;
    }

    public final int getRecorderStatus() { return recorderStatus; }
    public final int getRecorderType() { return recorderType; }
    public final String getRecorderURI() { return recorderURI; }
    public final String getRecorderErrorMsg() { return recorderErrorMsg; }

    public final boolean equals(Object o){
        if ( o == null || !( o instanceof CCNMultiForkingRecorderInfo ) )
        {
            return false;
        }
        CCNMultiForkingRecorderInfo other = (CCNMultiForkingRecorderInfo) o;
        boolean result = true;
        boolean uriResult = recorderURI.equals( other.getRecorderURI() );
        boolean typeResult = ( recorderType == other.getRecorderType() );

        if ( !uriResult || !typeResult )
        {
            result = false;
        }

        return result;
    }

    public final int hashCode()
    {
        // Builds the same URI-and-type key that equals compares; URI "rec1" with type 2 hashes the
        // string "rec1::2".
        StringBuffer sb = new StringBuffer();
        sb.append( recorderURI );
        sb.append("::");
        sb.append( recorderType );
        return sb.toString().hashCode();
    }
}
