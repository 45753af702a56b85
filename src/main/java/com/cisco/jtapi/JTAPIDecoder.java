package com.cisco.jtapi;

/**
 * Texts for the CTI server's error codes, as the javax.telephony exceptions carry them.
 */
public final class JTAPIDecoder {
    private JTAPIDecoder() {
    }

    public static String getErrorDescription(int code) {
        // Example: 255 gives "CTI error 255 (0xFF)". A negative code shows all eight hex digits,
        // e.g. -1 gives 0xFFFFFFFF.
        return "CTI error " + code + " (0x" + Integer.toHexString(code).toUpperCase() + ")";
    }
}
