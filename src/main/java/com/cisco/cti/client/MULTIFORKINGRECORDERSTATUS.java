/*
 * Three int status codes, UNKNOWN 0, SUCCESS 1 and FAILURE 2; a default
 * CCNMultiForkingRecorderInfo starts at 0, which is UNKNOWN.
 */
package com.cisco.cti.client;

public interface  MULTIFORKINGRECORDERSTATUS
{
    static final int UNKNOWN                                  = 0;
    static final int SUCCESS                                  = 1;
    static final int FAILURE                                  = 2;
}
