package com.cisco.cti.client;

/**
 * Codes carried in recorderType; they take part in recorder equality and hashing.
 */
public interface  MULTIFORKINGRECORDERTYPE
{
    static final int UNKNOWN            = 0;    // unknown recorder type
    static final int OPTIONAL_RECORDER  = 1;    // optional recorder
    static final int MANDATORY_RECORDER = 2;    // mandatory recorder
}
